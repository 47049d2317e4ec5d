/*
 * Exposes the last recorded SDK version as a constant read once, on first access to the interface.
 */
package com.ixlera.sdk.core.utils;

import com.ixlera.sdk.core.session.VersionPreferences;

public class SdkInfo {

	private static String getUserAgent() {
		return VersionPreferences.getInstance().getLastSdkVersion();
	}

	public interface SdkInfoProperties {
		String lastSdkVersion = getUserAgent();
	}
}
