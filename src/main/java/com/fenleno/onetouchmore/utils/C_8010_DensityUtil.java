package com.fenleno.onetouchmore.utils;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * dp/px conversion with the display density, and the long/byte[] pair used for the database
 * size sent between tablet and phone.
 */
public class C_8010_DensityUtil {

	/**
	 * dp to px, rounded: 120 dp at density 3 gives 360 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px to dp, rounded: 100 px at density 2 gives 50 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 8 bytes, big-endian (high byte first, like the frame length in C_1010_ConService).
	 */
	public static byte[] longToBytes(long value) {
		return ByteBuffer.allocate(8).putLong(value).array();
	}

	/**
	 * Inverse of longToBytes. Only the first 8 bytes are read: a frame that arrived in pieces is
	 * handed over in a buffer longer than its payload.
	 */
	public static long bytesToLong(byte[] bytes) {
		return ByteBuffer.wrap(bytes, 0, 8).getLong();
	}
}
