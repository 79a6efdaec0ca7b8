// Stands in for the phone's media store, which Robolectric lacks: it keeps the file path of each
// image put into it or scanned, and gives the path and the file back by the image's content Uri.
// No part of the app.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	
	private final List<String> paths = new ArrayList<String>();
	
	@Override
	public boolean onCreate() {
		return true;
	}
	
	/** Stores the DATA path; the new image's Uri ends in its row number, from 1. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		paths.add(values.getAsString(MediaStore.Images.Media.DATA));
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
	}
	
	/** A cursor with the DATA column of the image that the Uri names, empty for an unknown one. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Projection, selection and sort order are ignored, unlike the real media store; the
		// cursor only ever has the DATA column.
		MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
		long id = ContentUris.parseId(uri);
		if (id >= 1 && id <= paths.size()) {
			cursor.addRow(new Object[] {paths.get((int) id - 1)});
		}
		return cursor;
	}
	
	/**
	 * The media scanner, which the platform asks to index a file: Uri handed to a camera: it
	 * stores the file's path (arg) and answers with the image's content Uri.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, arg);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
		return out;
	}
	
	/** The file of the image that the Uri names, for the camera to write into. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// An unknown id raises IndexOutOfBoundsException here, not FileNotFoundException as the
		// real provider does.
		File file = new File(paths.get((int) ContentUris.parseId(uri) - 1));
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}
	
	@Override
	public String getType(Uri uri) {
		// Always null, while the real media store gives an item's MIME type.
		return null;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes nothing and reports 0 rows, unlike the real provider.
		return 0;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
