package com.melvebex.ccardpurse.trips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The photo slot of the publish forms, as a user fills it: a picture chosen in the album, then cropped, or one from the camera. */
public final class Forms {
	private Forms() {
	}

	/** Taps photo slot {@code slotId}, picks "相册", chooses a picture and hands the form the cropper's 128x128 bitmap. */
	static void pickPhoto(Activity form, int slotId) {
		// 128x128, the size the cropper is taken to answer with.
		Bitmap picture = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(70, 130, 180));
		pickPhoto(form, slotId, new Intent().putExtra("data", picture));
	}

	/** The same, the cropper answering {@code cropped}. */
	static void pickPhoto(Activity form, int slotId, Intent cropped) {
		form.findViewById(slotId).performClick();
		// Item 0 of the photo dialog is the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent album = shadowOf(form).getNextStartedActivity();
		// The form is given a media Uri from the album. It then starts the cropper, whose answer
		// is fed next.
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The order matters: the cropper's intent exists only after the album result has been
		// received.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, cropped);
	}

	/** Taps photo slot {@code slotId} and picks "相机"; the camera writes a photo where the form asked, or is cancelled. */
	public static void takePhoto(Activity form, int slotId, boolean shoot) throws Exception {
		// The camera path needs mounted external storage before the slot is tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers Media under MediaStore.AUTHORITY, so the form's call to the media store is
		// answered here.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		form.findViewById(slotId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(form).getNextStartedActivity();
		if (shoot)
			try (OutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
				Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		// A cancelled camera answers RESULT_CANCELED with an empty intent, and no file is written.
		shadowOf(form).receiveResult(camera, shoot ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
	}

	/** The media store's file scan, which Android runs on the file a camera is asked to write (after creating it empty): the file's own Uri. */
	private static final class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle answer = new Bundle();
			// Any method gets the same answer: a file Uri for arg, under EXTRA_STREAM.
			answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return answer;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Whether the stand-in serves a JPEG under the app's image host for the relative path {@code pic}. */
	public static boolean servesJpeg(String pic) throws Exception {
		try (InputStream in = new URL("http://203.0.113.10/" + pic).openStream()) {
			// 0xFF 0xD8 is the JPEG start-of-image marker. Anything else, or an empty body, gives
			// false.
			return in.read() == 0xFF && in.read() == 0xD8;
		}
	}
}
