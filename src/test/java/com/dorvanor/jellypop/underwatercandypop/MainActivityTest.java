package com.dorvanor.jellypop.underwatercandypop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.badlogic.gdx.Game;
import com.dorvanor.jellypop.underwatercandypop.host.GameHost;
import com.dorvanor.jellypop.underwatercandypop.match3test.MyGdxGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheMainMenuWithTheBannerBelowTheGame() {
		int facebookShown = com.facebook.ads.InterstitialAd.shownCount;
		GameHost host = new GameHost();

		assertSame(MyGdxGame.mainMenu, ((Game) host.activity.getApplicationListener()).getScreen());
		View banner = host.activity.findViewById(123);
		assertTrue(banner.getHeight() > 0 && host.gameView.getHeight() > banner.getHeight());
		assertEquals(host.gameView.getBottom(), banner.getTop());
		assertEquals(facebookShown + 1, com.facebook.ads.InterstitialAd.shownCount);
	}
}
