/*
 * Creates a fresh Facebook interstitial on each call, starts loading it and shows it as soon as it
 * loads. Errors and later events are ignored, so a failed load shows nothing. Nothing is kept
 * between calls, so each call makes a new ad request.
 */
package com.dorvanor.jellypop.underwatercandypop;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class MenuAd {
	
	public static void showFBInterstitial(Context context) {
		final InterstitialAd FBInterstitialAd = new InterstitialAd (context, context.getString(R.string.FB_InterstitialAd_unit_id));
		FBInterstitialAd.loadAd();
		FBInterstitialAd.setAdListener(new InterstitialAdListener() {
	        @Override
	        public void onError(Ad ad, AdError error) {  }
	        @Override
	        public void onAdLoaded(Ad ad) {
	                FBInterstitialAd.show();
	        }
	        @Override
	        public void onAdClicked(Ad ad) { }
	        @Override
	        public void onInterstitialDisplayed(Ad ad) { }
	        @Override
	        public void onInterstitialDismissed(Ad ad) { }
		 	});
	}
}
