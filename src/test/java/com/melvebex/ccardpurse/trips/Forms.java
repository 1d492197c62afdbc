package com.melvebex.ccardpurse.trips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.InputStream;
import java.net.URL;

import org.robolectric.shadows.ShadowAlertDialog;

/** The photo slot of the publish forms, as a user fills it: a picture chosen in the album, then cropped. */
final class Forms {
	private Forms() {
	}

	/** Taps photo slot {@code slotId}, picks "相册", chooses a picture and hands the form the cropper's 128x128 bitmap. */
	static void pickPhoto(Activity form, int slotId) {
		form.findViewById(slotId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent album = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(form).getNextStartedActivity();
		Bitmap picture = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(70, 130, 180));
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	/** Whether the stand-in serves a JPEG under the app's image host for the relative path {@code pic}. */
	static boolean servesJpeg(String pic) throws Exception {
		try (InputStream in = new URL("http://203.0.113.10/" + pic).openStream()) {
			return in.read() == 0xFF && in.read() == 0xD8;
		}
	}
}
