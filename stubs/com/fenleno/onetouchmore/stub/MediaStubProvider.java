package com.fenleno.onetouchmore.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Stand-in for the phone's media provider (authority "media"), which Robolectric does not have.
 * Before a camera intent starts, Android asks the media provider to scan the file that the intent's
 * MediaStore.EXTRA_OUTPUT names (apps targeting below Android 11 hand over file:// Uris); this
 * answers that one call, "scan_file", with the file's own Uri, so the camera gets the path the app
 * chose. Register it with Robolectric.setupContentProvider(MediaStubProvider.class, "media").
 */
public class MediaStubProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		}
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
