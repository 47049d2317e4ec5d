/*
 * Describes the current connection for the SDK: its type as WIFI, CELL or NONE, plus carrier name,
 * SIM and network country, roaming and mobile generation. From API 23 the type comes from
 * NetworkCapabilities, and below that from the older NetworkInfo. All six values are captured once
 * in the nested NetworkProperties interface. Telephony lookups return null when the service is
 * unavailable.
 */
package com.ixlera.sdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixlera.sdk.core.Ixlera;

/**
 * The class offers collection of utilities that help retrieving information about user's phone/tablet.
 * <ul>
 * <li>NETWORK INFO</li>
 * <li>MOBILE INFO</li>
 * </ul>
 */
public class NetworkUtils {

	private static String getLegacyNetworkType(Context context) {
		// Stays NONE when there is no connectivity service, no active network, or a type other
		// than Wi-Fi or mobile.
		String network = "NONE";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					network = "WIFI";
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					network = "CELL";
				}
			}
		}
		return network;
	}

	private static String getModernNetworkType(Context context) {
		String network = "NONE";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
			if (nc != null) {
				// Wi-Fi is checked first, so a network reporting both transports counts as WIFI.
				if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
					network = "WIFI";
				} else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
					network = "CELL";
				}
			}
		}
		return network;
	}

	private static String getNetworkType(Context context) {
		// getActiveNetwork needs API 23 (M), hence the split between the two lookups.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return getModernNetworkType(context);
		}
		else {
			return getLegacyNetworkType(context);
		}
	}

	private static String getCarrierName() {
		TelephonyManager tm = (TelephonyManager) Ixlera.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(tm!=null) {
			return tm.getNetworkOperatorName();
		}
		return null;
	}

	private static String getSimCountry() {
		TelephonyManager tm = (TelephonyManager) Ixlera.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(tm!=null) {
			return tm.getSimCountryIso();
		}
		return null;
	}

	private static String getMobileGeneration() {
		String generation = null;
		ConnectivityManager connectivityManager = (ConnectivityManager) Ixlera.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager!=null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// A generation is chosen only when the connection type is not WIFI. With no
			// connectivity service or no active network it stays null.
			if (info != null && getNetworkType(Ixlera.getApplicationContext()) != "WIFI") {
				// Maps the legacy subtype to a generation: for example, NETWORK_TYPE_EDGE gives
				// 2G, HSPAP gives 3G and LTE gives 4G. Any subtype not listed, such as
				// NETWORK_TYPE_NR, gives UNKNOWN.
				switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						generation = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_CDMA:
						generation = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
						generation = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						generation = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						generation = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
						generation = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						generation = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:
						generation = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						generation = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
						generation = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						generation = "4G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						generation = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_IDEN:
						generation = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						generation = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						generation = "3G";
						break;
					default:
						generation = "UNKNOWN";
				}
			}
		}
		return generation;
	}

	private static String getNetworkCountry() {
		TelephonyManager tm = (TelephonyManager) Ixlera.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(tm!=null) {
			return tm.getNetworkCountryIso();
		}
		return null;
	}

	private static String isRoaming() {
		TelephonyManager tm = (TelephonyManager) Ixlera.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(tm!=null) {
			// Roaming comes back as the text true or false, or null when there is no telephony
			// service.
			return Boolean.toString(tm.isNetworkRoaming());
		}
		return null;
	}

	/**
	 * These six values are computed once, in declaration order, on first access to the interface.
	 * They stay fixed afterwards even if the connection or SIM changes.
	 */
	public interface NetworkProperties {
		String carrier = getCarrierName();
		String simCountry = getSimCountry();
		String networkCountry = getNetworkCountry();
		String networkType = getNetworkType(Ixlera.getApplicationContext());
		String roaming = isRoaming();
		String mobileGeneration = getMobileGeneration();
	}

}
