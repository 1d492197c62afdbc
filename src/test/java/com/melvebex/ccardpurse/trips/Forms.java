package com.melvebex.ccardpurse.trips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The photo slot of the publish forms, as a user fills it: camera chosen, the camera app writes its JPEG. */
final class Forms {
	private Forms() {
	}

	/** Taps photo slot {@code slotId}, picks "相机", writes a small JPEG where the camera was told to and returns OK. */
	static void takePhoto(Activity form, int slotId) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		form.findViewById(slotId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(form).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Whether the stand-in serves a JPEG under the app's image host for the relative path {@code pic}. */
	static boolean servesJpeg(String pic) throws Exception {
		try (InputStream in = new URL("http://203.0.113.10/" + pic).openStream()) {
			return in.read() == 0xFF && in.read() == 0xD8;
		}
	}
}
