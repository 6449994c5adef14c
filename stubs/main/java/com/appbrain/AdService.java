package com.appbrain;

import android.app.Activity;

/**
 * Stand-in for AppBrain's ad service. The offer wall is not shown; the activity it was asked
 * for is kept in offerWallShownOn, where a test can see it.
 */
public class AdService {

	public static Activity offerWallShownOn;

	public void showOfferWall(Activity activity) {
		offerWallShownOn = activity;
	}
}
