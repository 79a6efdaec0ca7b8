// Stands in for the phone's camera: the device reports one, and an app that takes
// ACTION_IMAGE_CAPTURE. No part of the app.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowPackageManager;

public class Camera {
	
	public static void install(Context context) {
		ResolveInfo capture = new ResolveInfo();
		capture.activityInfo = new ActivityInfo();
		capture.activityInfo.packageName = "camera";
		capture.activityInfo.name = "camera.Capture";
		ShadowPackageManager device = shadowOf(context.getPackageManager());
		// Only the feature flag and a capture resolution are set; no camera activity ever runs or
		// writes a photo.
		device.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		device.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), capture);
	}
}
