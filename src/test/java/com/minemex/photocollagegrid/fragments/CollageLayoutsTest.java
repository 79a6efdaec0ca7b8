/*
 * Robolectric tests of the layout chooser and the collage fragment. Each of the 35 layouts must
 * show exactly its number of visible, nonzero-sized image slots. Tapping a slot must open an
 * untitled dialog offering Gallery and Camera, and a layout number out of range must fall back to
 * a two-slot layout whose slots ignore taps. The static helpers are shared with PhotoSourcesTest,
 * and collage() idles the main looper first so that pending fragment transactions have run before
 * the container's view is read.
 */
package com.minemex.photocollagegrid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Spinner;

import com.minemex.photocollagegrid.HomeActivity;
import com.minemex.photocollagegrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CollageLayoutsTest {
	
	/**
	 * Slot ids in order: index k holds slot k + 1, and a layout with n slots uses the first n of
	 * them.
	 */
	static final int[] SLOTS = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6};
	
	static View collage(HomeActivity activity) {
		ShadowLooper.idleMainLooper();
		return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}
	
	@Test
	public void chooserShowsEachLayoutWithItsEmptySlots() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		Spinner spinner = (Spinner) activity.findViewById(R.id.layoutChooser);
		assertEquals(35, spinner.getCount());
		
		for (int n = 1; n <= 35; n++) {
			spinner.setSelection(n - 1);
			View collage = collage(activity);
			// Slot counts by layout range are 1–2 → 2, 3–8 → 3, 9–21 → 4, 22–31 → 5 and 32–35 → 6;
			// for example n = 9 gives 4, so img1 to img4 must exist and img5 and img6 must not.
			int expected = n <= 2 ? 2 : n <= 8 ? 3 : n <= 21 ? 4 : n <= 31 ? 5 : 6;
			for (int k = 0; k < SLOTS.length; k++) {
				View slot = collage.findViewById(SLOTS[k]);
				assertEquals("view" + n + " img" + (k + 1), k < expected, slot != null);
				if (slot != null) {
					// A slot must also be shown and laid out with a nonzero size, not merely be
					// present in the hierarchy.
					assertTrue(slot.isShown() && slot.getWidth() > 0 && slot.getHeight() > 0);
				}
			}
		}
	}
	
	@Test
	public void tappingASlotAsksGalleryOrCamera() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		// No layout was chosen, so this is layout 1 from the spinner's initial selection.
		collage(activity).findViewById(R.id.img2).performClick();
		
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		ListView list = (ListView) dialog.findViewById(R.id.listView1);
		assertEquals(2, list.getCount());
		assertEquals("Gallery", list.getItemAtPosition(0));
		assertEquals("Camera", list.getItemAtPosition(1));
		
		// Choosing Camera must close the dialog even though no camera is installed here.
		list.performItemClick(null, 1, 1);
		assertFalse(dialog.isShowing());
	}
	
	@Test
	public void unknownLayoutShowsView1WithNoTappableSlot() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		Bundle arguments = new Bundle();
		arguments.putInt("currentview", 36);
		CurrentViewFragment fragment = new CurrentViewFragment();
		fragment.setArguments(arguments);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		
		View collage = collage(activity);
		assertNull(collage.findViewById(R.id.img3));
		assertTrue(collage.findViewById(R.id.img1).isShown());
		// performClick returns false when a view has no click listener, so these asserts show that
		// the fallback slots have none.
		assertFalse(collage.findViewById(R.id.img1).performClick());
		assertFalse(collage.findViewById(R.id.img2).performClick());
		// No dialog may have been opened at all.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
