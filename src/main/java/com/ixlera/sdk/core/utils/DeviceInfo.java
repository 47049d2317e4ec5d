/*
 * Gathers app, device and display facts, mostly through the application context held by Ixlera.
 * Version and build lookups return null on any failure. The nested DeviceProperties interface
 * captures the device facts once, as constants.
 */
package com.ixlera.sdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.ixlera.sdk.R;
import com.ixlera.sdk.core.Ixlera;

import java.util.Locale;

/**
 * The class offers collection of utilities that help retrieving information about user's phone/tablet.
 * <ul>
 * <li>APP INFO</li>
 * <li>DEVICE INFO</li>
 * <li>DISPLAY INFO</li>
 * </ul>
 */
public class DeviceInfo {

	public static String getAppName(Context context) {
		final ApplicationInfo ai = context.getApplicationInfo();
		final int labelResId = ai.labelRes;
		// Apps without a label resource fall back to the literal label text from the manifest.
		return labelResId == 0 ? ai.nonLocalizedLabel.toString() : context.getString(labelResId);
	}

	public static String getAppVersion() {
		try {
			return Ixlera.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(Ixlera.getApplicationContext().getPackageName(), 0).versionName;
		}
		catch (Exception e) {
			return null;
		}
	}

	public static String getAppBuild() {
		try {
			// Concatenation turns the int versionCode into text.
			return "" + Ixlera.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(Ixlera.getApplicationContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getAndroidId() {
		return Settings.Secure.getString(Ixlera.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static Point getScreenSize() {
		// With no window manager or display available, the returned point stays at 0,0.
		Point size = new Point();

		final Context context = Ixlera.getApplicationContext();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if(wm != null) {
			final Display display = wm.getDefaultDisplay();
			if (display != null) {
				display.getSize(size);
			}
		}
		return size;
	}

	private static String getDeviceType() {
		final Context context = Ixlera.getApplicationContext();
		boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
		return isTablet ? "TABLET" : "SMARTPHONE";
	}

	private static String getNotificationsState() {
		Context context = Ixlera.getApplicationContext();
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
		boolean isNotificationEnabled = notificationManagerCompat.areNotificationsEnabled();
		return isNotificationEnabled ? "enabled" : "disabled";
	}

	/**
	 * Interface fields are implicitly static final. Each value is computed once, when the
	 * interface is first initialized, so later changes to language or notification settings are
	 * not reflected.
	 */
	public interface DeviceProperties {
		String model = Build.MODEL;
		String manufacturer = Build.MANUFACTURER;
		String deviceType = getDeviceType();
		String osVersion = Build.VERSION.RELEASE;
		String language = Locale.getDefault().getLanguage();
		String notificationsState = getNotificationsState();
	}

}
