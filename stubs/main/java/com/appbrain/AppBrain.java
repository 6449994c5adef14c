package com.appbrain;

import android.content.Context;

/**
 * Stand-in for AppBrain's SDK entry point: init does nothing, getAds hands out its ad service.
 */
public class AppBrain {

	private static final AdService ads = new AdService();

	public static void init(Context context) {
	}

	public static AdService getAds() {
		return ads;
	}
}
