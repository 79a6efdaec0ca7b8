// The start: stands in for the phone. It runs HomeActivity under Robolectric, as a user would
// on a device, and is no part of the app. It plays the gallery and the camera too.
// Run: mvn test -Dtest=Launch -Dview=N [-Dphotos=SOURCE:FILE,...], SOURCE gallery or camera
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import com.minemex.photocollagegrid.HomeActivity;
import com.minemex.photocollagegrid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import phone.Camera;
import phone.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	
	static final int[] SLOTS = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6};
	
	@Test
	public void run() throws Exception {
		int view = Integer.getInteger("view", 1);
		String[] photos = System.getProperty("photos", "").split(",");
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		ShadowLooper.idleMainLooper();
		
		// Open the chooser and tap item N in its list
		Spinner spinner = (Spinner) activity.findViewById(R.id.layoutChooser);
		spinner.performClick();
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		popup.performItemClick(view - 1);
		ShadowLooper.idleMainLooper();
		
		View collage = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		int slots = 0;
		for (int id : SLOTS) {
			if (collage.findViewById(id) != null) {
				slots++;
			}
		}
		System.out.println("layout: view" + spinner.getSelectedItem() + ", slots: " + slots);
		
		// Photo k: tap slot k, choose its source in the dialog, and play that source
		for (int k = 0; k < photos.length && !photos[k].isEmpty(); k++) {
			String source = photos[k].substring(0, photos[k].indexOf(':'));
			String file = photos[k].substring(source.length() + 1);
			if (source.equals("camera")) {
				Camera.install(activity);
			}
			collage.findViewById(SLOTS[k]).performClick();
			ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
			list.performItemClick(null, source.equals("camera") ? 1 : 0, 0);
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("photo " + (k + 1) + " toast: " + ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
			}
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started == null) {
				continue;
			}
			Intent result = null;
			if (source.equals("camera")) {
				Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
					// Unlike a real camera app, this copies the given file byte for byte into the
					// output Uri, whatever its size or format, and returns no data Intent.
					Files.copy(Paths.get(file), out);
				}
			} else {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, new File(file).getAbsolutePath());
				result = new Intent().setData(activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
			}
			shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
			ShadowLooper.idleMainLooper();
		}
		
		for (int k = 0; k < slots; k++) {
			ImageView slot = (ImageView) collage.findViewById(SLOTS[k]);
			Bitmap photo = slot.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) slot.getDrawable()).getBitmap() : null;
			System.out.println("slot " + (k + 1) + ": " + (photo == null ? "empty" : photo.getWidth() + "x" + photo.getHeight()));
		}
		
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
	}
}
