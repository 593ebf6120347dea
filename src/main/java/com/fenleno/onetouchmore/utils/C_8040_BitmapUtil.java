package com.fenleno.onetouchmore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Event picture files and the scaled, square and round copies made from them. Every resize
 * returns a new bitmap, so the caller can recycle the source and the result separately.
 */
public class C_8040_BitmapUtil {

	/**
	 * Folder of the event pictures under external storage. The backup copies its files into the
	 * backup folder, where restore finds a missing picture by its bare file name.
	 */
	private static final String PHOTO_DIR = "psmd/1touchmore/photo";

	/**
	 * A file:// Uri of a new picture "<current ms>.jpg" directly in the photo folder, which is
	 * created if missing. The name has no other '.', because callers cut the path at its first
	 * '.' to name the "_small.jpg" copy.
	 */
	public static Uri customizedFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), PHOTO_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
	}

	/**
	 * A copy scaled to exactly newWidth x newHeight; null for a null bitmap.
	 */
	public static Bitmap getResizedBitmapToNewWH(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null) {
			return null;
		}
		return drawScaled(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), newWidth, newHeight);
	}

	/**
	 * The centre square of the bitmap scaled to size x size; null for a null bitmap.
	 */
	public static Bitmap getResizedBitmapToSquare(Bitmap bm, int size) {
		if (bm == null) {
			return null;
		}
		return drawScaled(bm, centreSquare(bm), size, size);
	}

	/**
	 * A round copy of the bitmap's centre square, transparent outside the circle; null for a null
	 * bitmap.
	 */
	public static Bitmap getResizedBitmapToRound(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		Rect src = centreSquare(bm);
		int side = src.width();
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// Only the pixels inside the circle drawn above keep the picture.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, src, new Rect(0, 0, side, side), paint);
		return output;
	}

	/**
	 * The largest power of 2 that keeps both sides at least the requested size, e.g. 4 for a
	 * 1024x1024 file decoded for 256x256. options must hold outWidth/outHeight from a decode with
	 * inJustDecodeBounds.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * The event icon stored at path (the "_small.jpg" file), round and ready to show; null when
	 * the file is missing or cannot be decoded, and the caller then shows its default icon.
	 */
	public static Bitmap getBitmap(String path, Context context) {
		return getResizedBitmapToRound(BitmapFactory.decodeFile(path));
	}

	/**
	 * The src part of bm drawn into a new width x height bitmap.
	 */
	private static Bitmap drawScaled(Bitmap bm, Rect src, int width, int height) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(bm, src, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}

	/**
	 * The largest square centred in bm.
	 */
	private static Rect centreSquare(Bitmap bm) {
		int side = Math.min(bm.getWidth(), bm.getHeight());
		int left = (bm.getWidth() - side) / 2;
		int top = (bm.getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}
}
