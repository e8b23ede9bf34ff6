/*
 * Singleton that asks for Android runtime permissions and reports the outcome through a callback.
 * Each request becomes a PermissionRequestObject, kept in a shared set until it resolves. The
 * hosting activity must pass its permission results to onRequestPermissionsResult, which hands
 * them to the pending requests with a matching code. No dialog is shown below Android M, without
 * an activity, or when an equal request is already pending; in those cases the callback is told at
 * once from the current grant state.
 */
package com.renvivia.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.renvivia.RenviviaApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class PermissionDispatcher {

	private static PermissionDispatcher instance = null;

	/**
	 * The instance is created lazily under a class lock. A second null check inside the lock stops
	 * two threads that both passed the first check from each creating one.
	 */
	public static PermissionDispatcher getInstance () {
		if (instance == null) {
			synchronized (PermissionDispatcher.class) {
				if (instance == null) {
					instance = new PermissionDispatcher();
				}
			}
		}
		return instance;
	}

	private static final String TAG = PermissionDispatcher.class.getCanonicalName();
	/**
	 * Pending requests, deduplicated by request code and permission names. The copy-on-write set
	 * lets the result loop iterate while each request removes itself.
	 */
	private CopyOnWriteArraySet<PermissionRequestObject> permissionRequests = new CopyOnWriteArraySet<>();

	/**
	 * The phone, contacts and storage requests each use their own code. A result is passed to
	 * every pending request that has its code, and each one filters by its own code only.
	 */
	public static final int REQUEST_STORAGE_CODE = 0x21;
	public static final int REQUEST_PHONE_CODE = 0x22;
	public static final int REQUEST_CONTACTS_CODE = 0x23;
	public static final String[] READ_WRITE_STORAGE;

	static {
		// Before Jelly Bean only the write permission is requested; from Jelly Bean onward the
		// read permission is added.
		READ_WRITE_STORAGE = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ?
				new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE} :
				new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	}

	public static final String[] PHONE_PERMISSION = {Manifest.permission.CALL_PHONE};
	public static final String[] CONTACTS_PERMISSION = {Manifest.permission.READ_CONTACTS};

	private PermissionDispatcher () {
	}

	/**
	 * onDenied receives the names of the permissions that were not granted.
	 */
	public interface PermissionCallBack {
		void onGranted ();

		void onDenied (List<String> permissions); // Permissions denied
	}

	/**
	 * No-op callback, so a caller can override only the method it needs.
	 */
	public static class SimpleCallback implements PermissionCallBack {

		@Override
		public void onGranted() {

		}

		@Override
		public void onDenied(List<String> permissions) {

		}

	}

	/**
	 * Returns true only if every permission is currently granted, stopping at the first one that
	 * is missing. Below Android M the check is skipped and the result is true. Null or empty input
	 * throws.
	 */
	public boolean isCheckPermissionsNotRationale (@NonNull String[] permissions) {
		if (permissions == null || permissions.length == 0) {
			throw new IllegalArgumentException("Permissions can't be null or empty");
		}
		boolean isOk = true;
		for (String permission : permissions) {
			if (
					(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat
							.checkSelfPermission(RenviviaApp.getAppContext(), permission) != PERMISSION_GRANTED)) {
				isOk = false;
				break;
			}
		}
		return isOk;
	}

	public void requestPhonePermissions (@Nullable Activity context, @Nullable PermissionCallBack callBack) {
		requestPermissions(context, PHONE_PERMISSION, REQUEST_PHONE_CODE, callBack);
	}

	public void requestContactsPermissions (@Nullable Activity context, @Nullable PermissionCallBack callBack) {
		requestPermissions(context, CONTACTS_PERMISSION, REQUEST_CONTACTS_CODE, callBack);
	}

	public void requestStoragePermissions (@Nullable Activity context, @Nullable PermissionCallBack callBack) {
		requestPermissions(context, READ_WRITE_STORAGE, REQUEST_STORAGE_CODE, callBack);
	}

	public void requestPermissions (@Nullable Activity context, String[] permissions, int requestCode,
									@Nullable PermissionCallBack callBack) {
		// check() shows the system dialog for just the missing permissions. If none are missing,
		// it removes the request and reports granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
			PermissionRequestObject requestObject = new PermissionRequestObject(permissionRequests, permissions, requestCode, callBack);
			if (!permissionRequests.contains(requestObject)) {
				permissionRequests.add(requestObject);
				requestObject.check(context);
				return;
			}
		}
		// No new runtime request was made: check permissions here and notify the callback
		checkPermissionsAndNotify(permissions, callBack);
	}

	/**
	 * Every pending request with the same code gets the result, and each one removes itself from
	 * the set afterwards.
	 */
	public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, int[] grantedResults) {
		for(PermissionRequestObject requestObject : permissionRequests)
			if (requestCode == requestObject.getRequestCode()) {
				requestObject.onRequestPermissionsResult(requestCode, permissions, grantedResults);
			}
	}

	/**
	 * For example, on a device below M any request reports granted here. Otherwise, if anything is
	 * missing, every passed permission is listed as denied, not only the missing ones.
	 */
	private void checkPermissionsAndNotify (@NonNull String[] permissions, @Nullable PermissionCallBack callBack) {
		boolean isRationale = isCheckPermissionsNotRationale(permissions);
		if (callBack != null) {
			if (isRationale) {
				callBack.onGranted();
			}
			else {
				callBack.onDenied(new ArrayList<String>(Arrays.asList(permissions)));
			}
		}
	}
}
