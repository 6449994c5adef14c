package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's interstitial. A load completes later on the main
 * thread with a test ad, as the real library calls back, so a listener set after loadAd still
 * hears of it. show() counts what is shown in shownCount, where a test can see it.
 */
public class InterstitialAd implements Ad {

	public static int shownCount;

	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded(InterstitialAd.this);
				}
			}
		});
	}

	public void show() {
		shownCount++;
	}
}
