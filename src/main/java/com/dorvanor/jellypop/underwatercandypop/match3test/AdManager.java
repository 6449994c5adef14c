/*
 * Callbacks the core game code uses to ask the platform for ads, external links and music control;
 * MainActivity implements them on Android.
 */
package com.dorvanor.jellypop.underwatercandypop.match3test;

public interface AdManager {

	public void loadInterstitialAd();

	public void showFullScreenAd();

	public void openFBURL();

	public void openRateURL();

	public void openMoreGamesURL();

	public void cleanUpModPlayer();

	public void pauseMusic();

	public void playMusic();

	public void shouldLoadFullScreenAd(int counter);

	public void showFBInterstitial();
}
