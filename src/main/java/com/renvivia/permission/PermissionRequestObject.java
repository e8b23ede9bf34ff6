package com.renvivia.permission;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.renvivia.RenviviaApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * One runtime permission request. Its equality is based on request code and permission names,
 * which lets the dispatcher skip duplicates.
 */
class PermissionRequestObject {

	private static final String TAG = PermissionRequestObject.class.getCanonicalName();

	private final int mRequestCode;
	private final String[] mPermissionNames;
	private String[] mPermissionNeedGranted;
	private PermissionDispatcher.PermissionCallBack mCallBack;
	private final CopyOnWriteArraySet<PermissionRequestObject> mPermissionRequests;

	/**
	 * Default constructor
	 * @param permissionRequests Set of permission request objects
	 * @param permissions Permissions names to check for
	 * @param requestCode Request code
	 * @param callBack (optional) Callback
	 */
	public PermissionRequestObject (@NonNull CopyOnWriteArraySet<PermissionRequestObject> permissionRequests,
							   @NonNull String[] permissions,
							   int requestCode,
							   @Nullable PermissionDispatcher.PermissionCallBack callBack) {
		mPermissionRequests = permissionRequests;
		mPermissionNames = permissions;
		mRequestCode = requestCode;
		mCallBack = callBack;
	}

	/**
	 * Gets represented request code
	 * @return Request code
	 */
	public int getRequestCode () {
		return mRequestCode;
	}

	/**
	 * Checks if we need to request requested permissions for current request
	 * @param context Current context
	 * @return Current request object
	 */
	public PermissionRequestObject check (@NonNull Activity context) {
		if (needToCheck(context)) {
			Log.i(TAG, "Check for permissions: " + Arrays.toString(mPermissionNeedGranted));
			ActivityCompat.requestPermissions(context, mPermissionNeedGranted, mRequestCode);
		}
		else {
			Log.i(TAG, "No need to check for permissions");
			if (mCallBack != null) {
				// The request is removed only when a callback exists; without one, it stays in the
				// set and blocks later identical requests.
				mPermissionRequests.remove(this);
				mCallBack.onGranted();
			}
		}
		return this;
	}

	/**
	 * Sets new callback for this request object
	 * @param callBack Callback
	 * @return Current request object
	 */
	public PermissionRequestObject setCallBack (@NonNull PermissionDispatcher.PermissionCallBack callBack) {
		mCallBack = callBack;
		return this;
	}

	/**
	 * To fire correct callback if we need to check for permission (or not if check not needed)
	 * @param requestCode Request code
	 * @param permissions Requested permissions names list
	 * @param grantedResults Requested permissions statuses (granted or not)
	 */
	public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantedResults) {
		if (mRequestCode == requestCode && mCallBack != null) {
			List<String> deniedPermissions = new ArrayList<>();
			// Indexes into mPermissionNeedGranted, so the results must line up with the subset
			// sent by check(). A result that arrives before check() has run would throw.
			for (int i = 0; i < grantedResults.length; i++) {
				if (grantedResults[i] == PERMISSION_DENIED) {
					deniedPermissions.add(mPermissionNeedGranted[i]);
				}
			}
			if (deniedPermissions.isEmpty()) {
				mCallBack.onGranted();
			}
			else {
				mCallBack.onDenied(deniedPermissions);
			}
		}
		// Removed even when the code does not match or there is no callback, so every delivered
		// result clears this request.
		mPermissionRequests.remove(this);
	}

	/**
	 * Helper method that allow us to know if permission request needed for this object
	 * @param context Current context
	 * @return true if request needed. Otherwise false.
	 */
	private boolean needToCheck (@NonNull Activity context) {
		List<String> permissions = new ArrayList<>();
		for (String permission : mPermissionNames) {
			final int permissionStatus = ContextCompat
					.checkSelfPermission(RenviviaApp.getAppContext(), permission);
			final boolean shouldShowRationale = ActivityCompat
					.shouldShowRequestPermissionRationale(context, permission); // if the user has seen
			// permission request but not accept the permission. Request return second time true.
			if (permissionStatus != PERMISSION_GRANTED || shouldShowRationale) {
				permissions.add(permission);
			}
		}
		// Stores the subset of permissions still needed. onRequestPermissionsResult maps result
		// indices against this array.
		mPermissionNeedGranted = new String[permissions.size()];
		for (int i = 0; i < permissions.size(); i++) {
			mPermissionNeedGranted[i] = permissions.get(i);
		}
		return !permissions.isEmpty();
	}

	@Override
	public boolean equals (Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		PermissionRequestObject that = (PermissionRequestObject) o;
		return mRequestCode == that.mRequestCode &&
				Arrays.equals(mPermissionNames, that.mPermissionNames);
	}

	@Override
	public int hashCode () {
		int result = Arrays.hashCode(mPermissionNames);
		result = 31 * result + mRequestCode;
		return result;
	}
}
