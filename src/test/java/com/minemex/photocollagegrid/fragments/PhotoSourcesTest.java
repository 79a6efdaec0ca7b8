package com.minemex.photocollagegrid.fragments;

import static com.minemex.photocollagegrid.fragments.CollageLayoutsTest.SLOTS;
import static com.minemex.photocollagegrid.fragments.CollageLayoutsTest.collage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.minemex.photocollagegrid.HomeActivity;
import com.minemex.photocollagegrid.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import phone.Camera;
import phone.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PhotoSourcesTest {
	
	HomeActivity activity;
	View collage;
	
	@Before
	public void start() {
		// Registered before the activity exists, so every content-resolver call in these tests
		// reaches it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		activity = Robolectric.setupActivity(HomeActivity.class);
		// Layout 1 is showing here, from the spinner's initial selection.
		collage = collage(activity);
	}
	
	/** Taps the slot, chooses Gallery (0) or Camera (1), and returns the activity started. */
	Intent choose(int slot, int source) {
		collage.findViewById(SLOTS[slot - 1]).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(null, source, source);
		// Null when nothing was started, as when the device has no camera.
		return shadowOf(activity).getNextStartedActivity();
	}
	
	Bitmap photo(int slot) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) collage.findViewById(SLOTS[slot - 1])).getDrawable();
		// Null for an empty slot.
		return drawable == null ? null : drawable.getBitmap();
	}
	
	@Test
	public void galleryPutsThePickedImageInTheTappedSlot() {
		Intent pick = choose(2, 0);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, "/sdcard/a.jpg");
		Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// Robolectric describes a bitmap decoded from a Uri as "Bitmap for" plus that Uri, so this
		// shows that slot 2 got the picked image.
		assertEquals("Bitmap for " + picked, shadowOf(photo(2)).getDescription());
		assertNull(photo(1));
		
		// An OK result with no data for slot 1 must leave slot 1 empty and slot 2 unchanged.
		shadowOf(activity).receiveResult(choose(1, 0), Activity.RESULT_OK, null);
		assertNull(photo(1));
		assertEquals("Bitmap for " + picked, shadowOf(photo(2)).getDescription());
	}
	
	@Test
	public void cameraNeedsOneOnTheDevice() {
		// Camera.install was not called, so the camera feature is absent and no activity may be
		// started.
		assertNull(choose(1, 1));
		assertEquals("This device does not have a camera.", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void cameraPhotoGoesScaledIntoTheTappedSlot() throws Exception {
		Camera.install(activity);
		Intent capture = choose(2, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File file = new File(activity.getCurrentPhotoPath());
		// The name is "JPEG_", eight digits, an underscore, six digits, an underscore, one or more
		// digits, then ".jpg".
		assertTrue(file.getName().matches("JPEG_\\d{8}_\\d{6}_\\d+\\.jpg"));
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.getParentFile());
		assertEquals(Uri.fromFile(file), activity.getCapturedImageURI());
		
		// The camera writes the photo, four times the slot's size, where EXTRA_OUTPUT points
		View slot = collage.findViewById(R.id.img2);
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
			// At four times the slot's size, the width and height checks below show the photo is
			// scaled down to exactly the slot; for example, a 200x300 slot gets an 800x1200 image
			// back as 200x300.
			ImageIO.write(new BufferedImage(slot.getWidth() * 4, slot.getHeight() * 4, BufferedImage.TYPE_INT_RGB), "jpg", out);
		}
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		
		List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The first broadcast must ask the media scanner to scan the captured file.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
		assertEquals(Uri.fromFile(file), broadcasts.get(0).getData());
		assertEquals(slot.getWidth(), photo(2).getWidth());
		assertEquals(slot.getHeight(), photo(2).getHeight());
		assertNull(photo(1));
	}
	
	@Test
	public void cancelledCaptureChangesNoSlot() {
		Camera.install(activity);
		shadowOf(activity).receiveResult(choose(1, 1), Activity.RESULT_CANCELED, null);
		assertNull(photo(1));
		assertNull(photo(2));
		// A cancelled capture must not send any scanner broadcast.
		assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
	}
}
