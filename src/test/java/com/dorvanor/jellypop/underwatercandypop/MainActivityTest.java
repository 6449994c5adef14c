/*
 * Drives MainActivity through GameHost under Robolectric and checks the main menu, the banner, the
 * ads, the back button and the music. Tests tap scene2d buttons, press back and step frames, then
 * read stage actors, the "prefs" preferences, started intents, dialogs and static show counters.
 * start() builds a fresh GameHost for each test and looks up its activity, game and preferences.
 * The show counters are static, so tests compare against a baseline read in start() rather than
 * against zero. Menu buttons are found by their index in the input processor's stage, so the tests
 * depend on the menu's actor order.
 */
package com.dorvanor.jellypop.underwatercandypop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;

import com.appbrain.AdService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorvanor.jellypop.underwatercandypop.host.GameHost;
import com.dorvanor.jellypop.underwatercandypop.match3test.Jelly;
import com.dorvanor.jellypop.underwatercandypop.match3test.LevelSelectionScreen;
import com.dorvanor.jellypop.underwatercandypop.match3test.MainMenuScreen;
import com.dorvanor.jellypop.underwatercandypop.match3test.MyGdxGame;
import com.facebook.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Facebook interstitial count at setup. Launch is expected to add one, so later checks use
	 * offsets such as +1 or +2.
	 */
	private int facebookShown;
	private GameHost host;
	private MyGdxGame game;
	private SharedPreferences prefs;

	@Before
	public void start() {
		facebookShown = InterstitialAd.shownCount;
		host = new GameHost();
		// The game is the libGDX application listener that the activity runs. It is cast so that
		// tests can read its fields and current screen.
		game = (MyGdxGame) host.activity.getApplicationListener();
		prefs = host.activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	/** The main menu's buttons: table 1 holds sound and music, table 2 play, rate us and more games. */
	private static Button menuButton(int table, int index) {
		// Only works while the main menu stage holds input. Any other input processor makes the
		// Stage cast fail. Gdx is static, so this reads the menu of the most recently built host.
		Group buttons = (Group) ((Stage) Gdx.input.getInputProcessor()).getActors().get(table);
		return (Button) buttons.getChildren().get(index);
	}

	private static String image(Button button) {
		// Reads the file path of the texture behind the up drawable, which tells which image a
		// toggle shows. This assumes a TextureRegionDrawable over a file-loaded texture.
		TextureRegionDrawable up = (TextureRegionDrawable) button.getStyle().up;
		return ((FileTextureData) up.getRegion().getTexture().getTextureData()).getFileHandle().path();
	}

	private String nextStartedView() {
		// Takes the next activity start that Robolectric recorded. It must be ACTION_VIEW, and its
		// URI is returned for comparison.
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void startsOnTheMainMenuWithTheBannerBelowTheGame() {
		assertSame(MyGdxGame.mainMenu, game.getScreen());
		// The banner, found by view id 123, must have a height, be shorter than the game view and
		// start where the game view ends.
		View banner = host.activity.findViewById(123);
		assertTrue(banner.getHeight() > 0 && host.gameView.getHeight() > banner.getHeight());
		assertEquals(host.gameView.getBottom(), banner.getTop());
		assertEquals(facebookShown + 1, InterstitialAd.shownCount);
	}

	@Test
	public void rateUsOpensTheStorePage() {
		host.tap(menuButton(2, 1));
		assertEquals("market://details?id=com.dorvanor.jellypop.underwatercandypop", nextStartedView());
	}

	@Test
	public void moreGamesShowsTheOfferWall() {
		// The field is static, so it is cleared first and only a value set by this tap can pass.
		AdService.offerWallShownOn = null;
		host.tap(menuButton(2, 2));
		assertSame(host.activity, AdService.offerWallShownOn);
	}

	@Test
	public void openFBURLOpensTheFacebookPage() {
		game.adManager.openFBURL();
		assertEquals(host.activity.getString(R.string.fburl), nextStartedView());
	}

	@Test
	public void theSoundToggleFlipsSwapsItsImageIsStoredAndPopsOnlyWhenTurnedOn() {
		Button sound = menuButton(1, 0);
		// The number of SoundPool plays before the taps. Turning sound off must leave it
		// unchanged, and turning it back on must add exactly one, for example 1, then 1, then 2.
		int played = host.soundsPlayed();
		host.tap(sound);
		assertFalse(game.sound);
		assertEquals("data/mainMenu/sound_off.png", image(sound));
		// Each default is the opposite of the expected value, so a missing key fails.
		assertFalse(prefs.getBoolean("sound", true));
		assertEquals(played, host.soundsPlayed());

		host.tap(sound);
		assertTrue(game.sound);
		assertEquals("data/mainMenu/sound_on.png", image(sound));
		assertTrue(prefs.getBoolean("sound", false));
		assertEquals(played + 1, host.soundsPlayed());
	}

	@Test
	public void theNextStartReadsBothTogglesBackAndWithMusicOffPlayStartsNoMusic() {
		host.tap(menuButton(1, 0));
		host.tap(menuButton(1, 1));
		assertFalse(prefs.getBoolean("music", true));

		// A second host builds a new activity. It must read both stored toggles as off, and Play
		// must leave MainActivity holding no music player.
		GameHost next = new GameHost();
		MyGdxGame nextGame = (MyGdxGame) next.activity.getApplicationListener();
		assertFalse(nextGame.sound || nextGame.music);
		assertEquals("data/mainMenu/sound_off.png", image(menuButton(1, 0)));
		assertEquals("data/mainMenu/music_off.png", image(menuButton(1, 1)));
		next.tap(menuButton(2, 0));
		assertSame(MainMenuScreen.gameScreen, nextGame.getScreen());
		assertNull(next.music());
	}

	@Test
	public void backOnTheGameScreenReturnsToTheMenuWithAnAdAndNoMusic() {
		host.tap(menuButton(2, 0));
		assertTrue(host.music().isPlaying());

		host.activity.onBackPressed();
		// The game handles back on the next frame. It is expected to show a second Facebook ad
		// (launch plus back) and drop the music player.
		host.frame(0);
		assertSame(MyGdxGame.mainMenu, game.getScreen());
		assertEquals(facebookShown + 2, InterstitialAd.shownCount);
		assertNull(host.music());
	}

	@Test
	public void backOnTheMainMenuAsksBeforeExiting() {
		host.activity.onBackPressed();
		// Negative must dismiss the dialog, keep the activity running and show an ad. Positive
		// must finish the activity.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.frame(0);
		assertFalse(dialog.isShowing());
		assertEquals(facebookShown + 2, InterstitialAd.shownCount);
		assertFalse(host.activity.isFinishing());

		host.activity.onBackPressed();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.frame(0);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void backDoesNothingWhileTheOptionsAreShown() {
		// Sets the static menu's flag directly. With it set, back must open no dialog and must not
		// finish the activity.
		MyGdxGame.mainMenu.optionsShown = true;
		host.activity.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertFalse(host.activity.isFinishing());
	}

	@Test
	public void fullScreenAdsShowOnEveryFifthCounterOnlyWhenOneHasLoaded() {
		// Google's show count, written out in full because the imported InterstitialAd is
		// Facebook's.
		int shown = com.google.android.gms.ads.InterstitialAd.shownCount;
		// Counter 5 shows the ad loaded at launch. Counter 10 shows nothing, since show() clears
		// loaded and no new load has completed. Frames over counters 11 to 15 let a new load
		// finish, so the count reaches +2.
		game.adManager.shouldLoadFullScreenAd(5);
		assertEquals("loaded at the start", shown + 1, com.google.android.gms.ads.InterstitialAd.shownCount);
		game.adManager.shouldLoadFullScreenAd(10);
		assertEquals("none loaded since", shown + 1, com.google.android.gms.ads.InterstitialAd.shownCount);
		for (int counter = 11; counter <= 15; counter++) {
			game.adManager.shouldLoadFullScreenAd(counter);
			host.frame(0);
		}
		assertEquals(shown + 2, com.google.android.gms.ads.InterstitialAd.shownCount);

		// Launch plus this call makes the Facebook count +2.
		game.adManager.showFBInterstitial();
		host.frame(0);
		assertEquals(facebookShown + 2, InterstitialAd.shownCount);
	}

	@Test
	public void musicPausesResumesAndAfterAStopWaitsForPlayMusic() {
		host.tap(menuButton(2, 0));
		MediaPlayer music = host.music();
		// pause and resume must act on the same player. A stop must drop it, restart and resume
		// must not bring it back, and only playMusic creates a playing one.
		host.controller.pause();
		assertFalse(music.isPlaying());
		host.controller.resume();
		assertTrue(music.isPlaying());

		host.controller.pause().stop();
		assertNull(host.music());
		host.controller.restart().resume();
		assertNull(host.music());
		game.adManager.playMusic();
		assertTrue(host.music().isPlaying());

		// A second playMusic must release the earlier player (state END) and start another.
		MediaPlayer earlier = host.music();
		game.adManager.playMusic();
		assertEquals("released", ShadowMediaPlayer.State.END, shadowOf(earlier).getState());
		assertTrue(host.music().isPlaying());
	}

	@Test
	public void aJellyOnTheMenuStageDrawsItsRegion() {
		Stage menu = (Stage) Gdx.input.getInputProcessor();
		// Adding one Jelly must add exactly one batch render call in the next frame.
		int calls = ((SpriteBatch) menu.getBatch()).renderCalls;
		menu.addActor(new Jelly());
		host.frame(0);
		assertEquals(calls + 1, ((SpriteBatch) menu.getBatch()).renderCalls);
	}

	@Test
	public void backOnTheLevelGridShowsItAgainWithItsInput() {
		// The screen is set directly, not reached through the menu. Its stage, flag and
		// multiplexer are private and read by reflection.
		LevelSelectionScreen levels = new LevelSelectionScreen(game);
		game.setScreen(levels);
		host.frame(0);
		Stage grid = ReflectionHelpers.getField(levels, "stage");
		// Taps the first child of the grid stage's fourth actor. The flag must then be set and the
		// multiplexer must hold input.
		host.tap(((Group) grid.getActors().get(3)).getChildren().get(0));
		assertTrue(ReflectionHelpers.<Boolean>getField(levels, "renderSelectionStage"));
		assertSame(ReflectionHelpers.getField(levels, "multiplexer"), Gdx.input.getInputProcessor());
	}
}
