/*
 * Hosts the libGDX game inside an Android activity, with the game view placed above an AdMob
 * banner, and serves as the game's AdManager so game code can trigger interstitials, open links
 * and start or stop music. onCreate builds the layout, prepares the AdMob interstitial,
 * initialises AppBrain and shows a Facebook interstitial through MenuAd. The lifecycle callbacks
 * and the music methods share the player in myModPlayer. It is paused on pause, resumed on resume
 * and released on stop; after a release, only playMusic creates a new one.
 */
package com.dorvanor.jellypop.underwatercandypop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.appbrain.AdService;
import com.appbrain.AppBrain;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dorvanor.jellypop.underwatercandypop.match3test.AdManager;
import com.dorvanor.jellypop.underwatercandypop.match3test.MyGdxGame;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class MainActivity extends AndroidApplication implements AdManager {

	/**
	 * Built with this activity so game code can call back into it; onBackPressed and playMusic
	 * read its screen and music flag.
	 */
	private MyGdxGame game;
	/**
	 * Current music player, or null when none exists or after cleanUpModPlayer; each use checks
	 * for null first.
	 */
	private ModPlayer myModPlayer;
	private boolean signedInBefore = false;

	/**
	 * Result of the last Play services check in validateGooglePlayServices.
	 */
	private boolean mServicesAvailable;
	private String[] mScopes;

	private InterstitialAd interstitial;
	/**
	 * Exit confirmation built once in onCreate and shown by onBackPressed when the main menu is
	 * showing.
	 */
	private AlertDialog backDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// Checks Play services before any AdMob object is created; the result only lands in
		// mServicesAvailable and does not gate the setup below.
		validateGooglePlayServices();
		game = new MyGdxGame(this);
		final RelativeLayout layout = new RelativeLayout(this);
		AdView adView = new AdView( this );
		adView.setAdUnitId( getString( R.string.banner_ad_unit ) );
		adView.setAdSize(AdSize.SMART_BANNER);
		AdRequest request = new AdRequest.Builder()
				.addTestDevice( AdRequest.DEVICE_ID_EMULATOR )
				.addTestDevice( "4E08F452E66C03D6708030D655017CB8" )
				.build();
		View gameView = initializeForView( game, cfg );
		// Android requires window features to be requested before setContentView, which comes
		// later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		RelativeLayout.LayoutParams gameParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Keeps the game view above the banner: 123 is the id given to adView a few lines down, so
		// both values must change together.
		gameParam.addRule(RelativeLayout.ABOVE, 123);
		RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adView.setId(123);
		// A smart banner's height is only known once an ad arrives, so after each load the layout
		// is asked to measure again on the UI thread.
		adView.setAdListener(new AdListener(){
			public void onAdLoaded(){
				super.onAdLoaded();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						layout.requestLayout();
					}
				});
			}
		});
		layout.addView(adView, adParam);
		layout.addView(gameView, gameParam);
		adView.loadAd(request);
		setContentView(layout);
		layout.refreshDrawableState();
		
		// initAdmob must run first: onCreate is on the UI thread, so runOnUiThread runs the load
		// at once and it reads the interstitial field.
		initAdmob();
		loadInterstitialAd();
		AppBrain.init(this);
		MenuAd.showFBInterstitial(this);
		// Yes finishes the activity; No shows a Facebook interstitial and closes the dialog.
		backDialog = new AlertDialog.Builder(this)
		.setMessage("Are you sure you want to exit the game?")
		.setTitle(getString(R.string.app_name))
		.setIcon(R.drawable.icon)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MenuAd.showFBInterstitial(getBaseContext());
				dialog.dismiss();
			}
		}).create();
	}

	/**
	 * Opens AppBrain's offer wall, which relies on AppBrain.init having run in onCreate.
	 */
	public void startAppBrainMoreGames() {
		AdService ads = AppBrain.getAds();
		ads.showOfferWall(MainActivity.this );
	}

	private void initAdmob() {
		// Create the interstitial
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.InterstitialAd_unit_id));
	}

	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
	}

	public void validateGooglePlayServices() {
		int checkGPServices = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		if (checkGPServices != ConnectionResult.SUCCESS) {
			mServicesAvailable = false;
		} else {
			mServicesAvailable = true;
		}
	}

	/**
	 * Posts a new AdMob interstitial request to the UI thread; the ad can only be shown after it
	 * finishes loading.
	 */
	@Override
	public void loadInterstitialAd() {

		runOnUiThread(new Runnable() {

			private AdRequest adRequest;

			@Override
			public void run() {
				Log.e("load ad request", "load ad request");
				adRequest = new AdRequest.Builder().addTestDevice("1F4A5157937D78D06E43A79CDE1E5984").build();
				interstitial.loadAd(adRequest);
			}
		});
	}

	/**
	 * Shows the interstitial only if it exists and has finished loading; otherwise the call does
	 * nothing and nothing retries it.
	 */
	@Override
	public void showFullScreenAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (interstitial != null) {
					if (interstitial.isLoaded()) {
						interstitial.show();
					}
				}
			}
		});
	}

	/**
	 * Both URL methods hand a VIEW intent for a string resource to the system; if no app can open
	 * it, startActivity throws ActivityNotFoundException.
	 */
	@Override
	public void openFBURL(){
		this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fburl))));
	}
	
	@Override
	public void openRateURL(){
		this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateUsUrl))));
	}

	@Override
	public void openMoreGamesURL() {
		startAppBrainMoreGames();
	}

	/**
	 * Releasing the player here means onResume finds it null, so once the activity has stopped,
	 * music only returns when playMusic is called again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (myModPlayer != null) {
			myModPlayer.pausePlay();
		}
		cleanUpModPlayer();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (myModPlayer != null) {
			myModPlayer.pausePlay();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (myModPlayer != null) {
			myModPlayer.unPausePlay();
		}
	}


	@Override
	public void cleanUpModPlayer() {
		if (myModPlayer != null) {
			myModPlayer.destroyMusicPlayer();
			myModPlayer = null;
		}
	}


	@Override
	public void pauseMusic() {
		if (myModPlayer != null) {
			myModPlayer.pausePlay();
		}

	}

	/**
	 * While the main menu's options are shown, back is ignored. From any other screen it returns
	 * to the main menu, shows a Facebook interstitial and releases the music; on the main menu it
	 * asks for exit confirmation.
	 */
	@Override
	public void onBackPressed() {
		if (!MyGdxGame.mainMenu.optionsShown) {
			if (!game.getScreen().equals(MyGdxGame.mainMenu)) {
				game.setScreen(MyGdxGame.mainMenu);
				MenuAd.showFBInterstitial(this);
				cleanUpModPlayer();
			} else {
				backDialog.show();
			}
		}
	}


	/**
	 * Does nothing when the game's music flag is off. Otherwise each call releases any earlier
	 * player and builds a new one for R.raw.music.
	 */
	@Override
	public void playMusic() {
		if (game.music) {
			if (myModPlayer != null) {
				myModPlayer.destroyMusicPlayer();
				myModPlayer = null;
			}
			myModPlayer = new ModPlayer(this, R.raw.music, true, false);
			myModPlayer.unPausePlay();
		}
	}


	@Override
	public void shouldLoadFullScreenAd(int counter) {
		// Operator precedence makes this test counter % n == 1, one count before each show. With
		// no_of_level_passed at 5, counters 1 and 6 load an ad and counter 10 shows it.
		if (counter % getResources().getInteger(R.integer.no_of_level_passed) - 1 == 0) {
			loadInterstitialAd();
		}
		if (counter % getResources().getInteger(R.integer.no_of_level_passed) == 0) {
			showFullScreenAd();
		}
		
	}

	/**
	 * Posted to the UI thread so callers on the libGDX render thread can use it.
	 */
	@Override
	public void showFBInterstitial() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MenuAd.showFBInterstitial(getBaseContext());
			}
		});
		
	}
}
