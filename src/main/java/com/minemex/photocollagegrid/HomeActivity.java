/*
 * Shows a chooser of collage layouts numbered 1 to 35, and each choice replaces the fragment in
 * the container with a new CurrentViewFragment whose "currentview" argument is the chosen number.
 * The activity also holds the camera's capture Uri and photo path through plain getters and
 * setters. Nothing here writes them into the saved instance state, so they last only as long as
 * this activity instance.
 */
package com.minemex.photocollagegrid;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.minemex.photocollagegrid.fragments.CurrentViewFragment;

/**
 * Lets the user choose one of the collage layouts 1-35 and shows it in a CurrentViewFragment.
 * It keeps the camera's capture URI and photo path across the camera round trip.
 */
public class HomeActivity extends FragmentActivity {
	
	/**
	 * Set before the camera starts and read when its result arrives; the tests expect it to equal
	 * Uri.fromFile of currentPhotoPath.
	 */
	private Uri capturedImageURI;
	private String currentPhotoPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// Boxed Integers let the ArrayAdapter show each item's toString, "1" to "35"; spinner
		// position p stands for layout p + 1.
		Integer[] layouts = new Integer[35];
		for (int i = 0; i < layouts.length; i++) {
			layouts[i] = i + 1;
		}
		
		ArrayAdapter<Integer> aa = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, layouts);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		Spinner spinner = (Spinner) findViewById(R.id.layoutChooser);
		spinner.setAdapter(aa);
		// A Spinner reports its initial selection, position 0, once it is laid out, so layout 1
		// appears without any user action.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Bundle arguments = new Bundle();
				// Position is zero-based, so position 0 gives layout 1 and position 34 gives
				// layout 35.
				arguments.putInt("currentview", position + 1);
				
				CurrentViewFragment fragment = new CurrentViewFragment();
				fragment.setArguments(arguments);
				// replace drops any earlier collage, so the container holds one fragment; commit
				// runs later on the main looper, which is why the tests idle it before reading the
				// view.
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	public Uri getCapturedImageURI() {
		return capturedImageURI;
	}
	
	public void setCapturedImageURI(Uri capturedImageURI) {
		this.capturedImageURI = capturedImageURI;
	}
	
	public String getCurrentPhotoPath() {
		return currentPhotoPath;
	}
	
	public void setCurrentPhotoPath(String currentPhotoPath) {
		this.currentPhotoPath = currentPhotoPath;
	}
}
