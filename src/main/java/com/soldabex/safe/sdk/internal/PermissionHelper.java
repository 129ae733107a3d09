/*
 * Static helpers for runtime permissions that take an Activity, a support Fragment or a platform
 * Fragment as the caller. onRequestPermissionsResult validates the caller, splits the results into
 * granted and denied names, and reports to a caller that implements PermissionCallback.
 * showSettingsDialogIfNeeded checks the rationale state of each permission. When one has no
 * rationale to show, it offers a dialog that opens the app's system settings page through the
 * caller's startActivityForResult. getActivity, shouldShowRationale and startSettingsForResult
 * dispatch on the same three caller types.
 */
package com.soldabex.safe.sdk.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {
	@TargetApi(11)
	private static Activity getActivity(final Object object) {
		if (object instanceof Activity) {
			return ((Activity) object);
		} else if (object instanceof Fragment) {
			return ((Fragment) object).getActivity();
		} else if (object instanceof android.app.Fragment) {
			return ((android.app.Fragment) object).getActivity();
		}
		return null;
	}

	/**
	 * permissions and grantResults are read at the same index, so grantResults needs at least as
	 * many entries as permissions. The callback call sits in the branch where nothing was granted
	 * and at least one permission was denied, and it passes the denied names.
	 */
	public static void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults, Object object) {
		checkCaller(object);
		ArrayList<String> permissionGranted = new ArrayList<>();
		ArrayList<String> permissionDenied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			String perm = permissions[i];
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				permissionGranted.add(perm);
			} else {
				permissionDenied.add(perm);
			}
		}
		if (!permissionGranted.isEmpty() && permissionDenied.isEmpty()) {
			if (object instanceof PermissionCallback) {
			}
		} else if (!permissionGranted.isEmpty()) {
			if (object instanceof PermissionCallback) {
			}
		} else if (!permissionDenied.isEmpty()) {
			if (object instanceof PermissionCallback) {
				((PermissionCallback) object).onPermissionsResult(requestCode,
						permissionDenied);
			}
		}
	}

	@TargetApi(23)
	private static boolean shouldShowRationale(final Object object, String perm) {
		if (object instanceof Activity) {
			return ActivityCompat.shouldShowRequestPermissionRationale(
					(Activity) object, perm);
		} else if (object instanceof Fragment) {
			return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
		} else if (object instanceof android.app.Fragment) {
			return ((android.app.Fragment) object)
					.shouldShowRequestPermissionRationale(perm);
		} else {
			return false;
		}
	}

	/**
	 * Returns false without a dialog when every permission still shows a rationale, and also for
	 * an empty list. Otherwise it returns true, and shows nothing when no activity is available.
	 * For example, with two permissions where the second has no rationale, the loop stops at the
	 * second and the dialog follows.
	 */
	public static boolean showSettingsDialogIfNeeded(final Object object,
			String rationale, int title, int negativeBtn,
			DialogInterface.OnClickListener listener, List<String> permissions) {
		boolean neverAskAgain = false;
		for (String perm : permissions) {
			boolean shouldShowRationale = shouldShowRationale(object, perm);
			if (!shouldShowRationale) {
				neverAskAgain = true;
				break;
			}
		}
		if (!neverAskAgain) {
			return false;
		}
		final Activity activity = getActivity(object);
		if (activity == null) {
			return true;
		} else {
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setMessage(rationale)
					.setPositiveButton(title, new DialogInterface.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(DialogInterface dialog, int which) {
							VdsAgent.onClick(this,dialog, which);
							final Intent intent = new Intent(
									Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package",
									activity.getPackageName(), null);
							intent.setData(uri);
							startSettingsForResult(object, intent);
						}
					})
					.setNegativeButton(negativeBtn, listener).create();
			if (dialog instanceof AlertDialog) {
				VdsAgent.showDialog(dialog);
			} else {
				dialog.show();
			}
			return true;
		}
	}

	private static void checkCaller(Object object) {
		boolean isActivity = object instanceof Activity;
		boolean isSupportFragment = object instanceof Fragment;
		boolean isAppFragment = object instanceof android.app.Fragment;
		// Reads the device API level. A platform Fragment passes only on API 23 and above and
		// otherwise gets its own message. Anything that is none of the three types gets the
		// general message.
		boolean targetSdk23 = Build.VERSION.SDK_INT >= 23;
		if (!isActivity && !isSupportFragment
				&& !(isAppFragment && targetSdk23)) {
			if (isAppFragment && !targetSdk23) {
				throw new IllegalArgumentException(
						"Target SDK needs to be greater than 23 if caller is "
								+ "android.app.Fragment");
			}
			throw new IllegalArgumentException("Caller must be an Activity or a "
					+ "Fragment.");
		}
	}

	@TargetApi(11)
	private static void startSettingsForResult(Object object, Intent intent) {
		// All three caller types use request code 16061, so the caller's onActivityResult must
		// check that value to see the return from settings.
		if (object instanceof Activity) {
			((Activity) object).startActivityForResult(intent, 16061);
		} else if (object instanceof Fragment) {
			((Fragment) object).startActivityForResult(intent, 16061);
		} else if (object instanceof android.app.Fragment) {
			((android.app.Fragment) object).startActivityForResult(intent, 16061);
		}
	}
}
