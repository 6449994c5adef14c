package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: the callback that AdView calls when a banner has
 * loaded.
 */
public class AdListener {

	public void onAdLoaded() {
	}
}
