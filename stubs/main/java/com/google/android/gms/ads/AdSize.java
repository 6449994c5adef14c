package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize: the height of a banner in dp.
 */
public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
