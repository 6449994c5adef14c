package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check. This stand-in device has no Play
 * services, so it answers 1, the real library's SERVICE_MISSING.
 */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return 1;
	}
}
