// The start: stands in for the phone. It runs HomeActivity under Robolectric, as a user would
// on a device, and is no part of the app. Run: mvn test -Dtest=Launch -Dview=N

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import com.minemex.photocollagegrid.HomeActivity;
import com.minemex.photocollagegrid.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	
	static final int[] SLOTS = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6};
	
	@Test
	public void run() throws Exception {
		int view = Integer.getInteger("view", 1);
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
		
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
	}
}
