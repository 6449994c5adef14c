/*
 * Plays rounds of GameScreen through GameHost. Setup taps Play on the main menu, then tests touch
 * board cells, step frames and read the screen's private fields by reflection. Cells are one world
 * unit each and are addressed by column and row. touchCell projects a cell's centre through the
 * screen's camera, and at() finds a jelly by its rounded position. The expected numbers rest on
 * level one's layout: 100 jellies, blue at 0,0, four blues along row 0 and three of one colour in
 * row 1 from column 2. They also rest on the private field names.
 */
package com.dorvanor.jellypop.underwatercandypop.match3test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dorvanor.jellypop.underwatercandypop.host.GameHost;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	private GameHost host;
	private MyGdxGame game;
	private GameScreen screen;
	private SharedPreferences prefs;

	@Before
	public void playFromTheMainMenu() {
		host = new GameHost();
		game = (MyGdxGame) host.activity.getApplicationListener();
		prefs = host.activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		play();
	}

	private void play() {
		// Same position as the menu's Play button. The new screen is read from the static field
		// MainMenuScreen.gameScreen.
		host.tap(((Group) ((Stage) Gdx.input.getInputProcessor()).getActors().get(2)).getChildren().get(0));
		screen = MainMenuScreen.gameScreen;
	}

	/**
	 * The type comes from the call site, so a wrong T fails with ClassCastException where the
	 * value is used.
	 */
	private <T> T field(String name) {
		return ReflectionHelpers.getField(screen, name);
	}

	private void touchCell(int action, int column, int row) {
		// Projects the cell centre to the screen and flips y, because touch y grows downward. For
		// example, a height of 800 and a projected y of 60 give a touch y of 740.
		Vector3 point = this.<Camera>field("camera").project(new Vector3(column + .5f, row + .5f, 0));
		host.touch(action, point.x, Gdx.graphics.getHeight() - point.y);
	}

	/** Touches the first cell and drags over the others, cells given as column, row. */
	private void select(int... cells) {
		touchCell(MotionEvent.ACTION_DOWN, cells[0], cells[1]);
		// Cells come as column and row pairs after the first pair. An odd-length array would index
		// past the end.
		for (int i = 2; i < cells.length; i += 2) {
			touchCell(MotionEvent.ACTION_MOVE, cells[i], cells[i + 1]);
		}
	}

	/** Selects the cells and lets go on the last. */
	private void drag(int... cells) {
		select(cells);
		touchCell(MotionEvent.ACTION_UP, cells[cells.length - 2], cells[cells.length - 1]);
	}

	private GameObject at(int column, int row) {
		for (GameObject jelly : this.<Array<GameObject>>field("gameObjects")) {
			// Rounding matches a jelly to its nearest cell even while it is mid-tween. Returns the
			// first match, or null for an empty cell.
			if (Math.round(jelly.getX()) == column && Math.round(jelly.getY()) == row) {
				return jelly;
			}
		}
		return null;
	}

	private boolean looks(String region, GameObject jelly) {
		// Regions are told apart by their offsets in the atlas.
		return jelly.getRegionX() == game.jellyAtlas.findRegion(region).getRegionX()
				&& jelly.getRegionY() == game.jellyAtlas.findRegion(region).getRegionY();
	}

	private void runOutTheClock() {
		// Steps past the remaining time by 0.1 s, so the clock runs out within this one frame.
		host.frame(this.<Float>field("time") + 0.1f);
	}

	private String gameOverLabel(int table) {
		// Table 2's first label shows the score and table 3's shows the high score, as the asserts
		// below read them.
		Group labels = (Group) this.<Stage>field("gameOverStage").getActors().get(table);
		return ((Label) labels.getChildren().get(0)).getText().toString();
	}

	private void tapGameOverButton(int index) {
		host.tap(((Group) this.<Stage>field("gameOverStage").getActors().get(1)).getChildren().get(index));
	}

	@Test
	public void playOpensLevelOneWithTheBoardAndMusic() {
		assertSame(screen, game.getScreen());
		assertEquals(1, (int) field("levelToLoad"));
		assertEquals(100, this.<Array<GameObject>>field("gameObjects").size);
		assertEquals(GameObject.Type.BLUE, at(0, 0).getType());
		assertEquals(GameObject.Type.PURPLE, at(0, 1).getType());
		assertEquals(GameObject.Type.ORANGE, at(9, 9).getType());
		assertEquals("the pop", 1, host.soundsPlayed());
		assertTrue(host.music().isPlaying());
	}

	@Test
	public void poppingFourScoresEightEachAddsTimeAndRefillsTheColumns() throws InterruptedException {
		GameObject above = at(0, 1);
		select(0, 0, 1, 0, 2, 0, 3, 0);
		float time = field("time");
		touchCell(MotionEvent.ACTION_UP, 3, 0);

		// Four jellies at 8 each give 32 and add 2 s. scoreHud holds one sprite per popped jelly,
		// using the "four" texture.
		assertEquals(32, (int) field("score"));
		assertEquals(time + 2, field("time"), 0.05f);
		assertEquals(4, this.<Array<Sprite>>field("scoreHud").size);
		assertSame(field("four"), this.<Array<Sprite>>field("scoreHud").first().getTexture());
		// After 1.1 s the drop is done: the jelly from 0,1 is now at 0,0, the board is back to 100
		// jellies and each of columns 0 to 3 has a jelly at the top, row 9.
		host.frame(1.1f);
		assertSame(above, at(0, 0));
		assertEquals(100, this.<Array<GameObject>>field("gameObjects").size);
		for (int column = 0; column < 4; column++) {
			assertTrue(at(column, 9) != null);
		}
		// Real time passes here, not Robolectric's clock, and the HUD is expected to be empty at
		// the next frame.
		Thread.sleep(800);
		host.frame(0);
		assertEquals(0, this.<Array<?>>field("scoreHud").size);
	}

	@Test
	public void poppingThreeScoresTwoEachAndMarksThemPlusTwo() {
		select(2, 1, 3, 1, 4, 1);
		float time = field("time");
		touchCell(MotionEvent.ACTION_UP, 4, 1);

		// Three jellies at 2 each give 6 and add 1 s. 97 jellies remain and 3 new ones bring the
		// count back to 100.
		assertEquals(6, (int) field("score"));
		assertEquals(time + 1, field("time"), 0.05f);
		assertEquals(3, this.<Array<Sprite>>field("scoreHud").size);
		assertSame(field("two"), this.<Array<Sprite>>field("scoreHud").first().getTexture());
		assertEquals(97 + 3, this.<Array<GameObject>>field("gameObjects").size);
	}

	@Test
	public void releasingFewerThanThreeRemovesNothingAndRestoresTheirLook() {
		select(0, 0, 1, 0);
		// A selected jelly shows "blue_jelly". Releasing only two must put both back to
		// "blue_jelly2".
		assertTrue(looks("blue_jelly", at(1, 0)));
		touchCell(MotionEvent.ACTION_UP, 1, 0);

		assertEquals(0, (int) field("score"));
		assertEquals(100, this.<Array<GameObject>>field("gameObjects").size);
		assertTrue(looks("blue_jelly2", at(0, 0)) && looks("blue_jelly2", at(1, 0)));
	}

	@Test
	public void aDragAddsOnlyFreshJelliesOfTheColourInTheRowOrColumn() {
		Array<GameObject> selected = field("selectedObjects");
		touchCell(MotionEvent.ACTION_DOWN, 0, 0);
		// Column 0, row 1 is another colour and 1,1 is diagonal, so neither is added. 1,0 is a
		// blue in the same row, making 2. Going back to 0,0 adds nothing.
		touchCell(MotionEvent.ACTION_MOVE, 0, 1);
		assertEquals("another colour", 1, selected.size);
		touchCell(MotionEvent.ACTION_MOVE, 1, 1);
		assertEquals("a diagonal", 1, selected.size);
		touchCell(MotionEvent.ACTION_MOVE, 1, 0);
		assertEquals(2, selected.size);
		touchCell(MotionEvent.ACTION_MOVE, 0, 0);
		assertEquals("a jelly already taken", 2, selected.size);
	}

	@Test
	public void levelLettersPickTheColoursAndAnUnknownOneIsOrange() throws IOException {
		File level = File.createTempFile("level", ".txt");
		// A hundred characters with no line break, so row 0 columns 0 to 5 take b, g, r, p, o and
		// x, expected as blue, green, red, purple, orange and orange.
		Files.write(level.toPath(), ("bgrpox" + "b".repeat(94)).getBytes());
		final FileHandle file = new FileHandle(level);
		// Only data/level2.txt is redirected to the temp file. Other paths go to the normal
		// internal files.
		Gdx.files = new DefaultAndroidFiles(host.activity.getAssets(), host.activity, true) {
			@Override
			public FileHandle internal(String path) {
				return path.equals("data/level2.txt") ? file : super.internal(path);
			}
		};
		// Built and shown directly, without setScreen.
		screen = new GameScreen(game, 2);
		screen.show();

		GameObject.Type[] types = {GameObject.Type.BLUE, GameObject.Type.GREEN, GameObject.Type.RED,
				GameObject.Type.PURPLE, GameObject.Type.ORANGE, GameObject.Type.ORANGE};
		for (int column = 0; column < types.length; column++) {
			assertEquals(types[column], at(column, 0).getType());
		}
	}

	@Test
	public void addTimeGivesASecondForEveryThreeUpToTwentyOne() {
		// Each pair is a count and the seconds it must add. For example, 7 adds 3, 21 adds 7 and
		// 22 adds nothing.
		int[][] steps = {{0, 1}, {3, 1}, {4, 2}, {7, 3}, {21, 7}, {22, 0}};
		for (int[] step : steps) {
			float time = field("time");
			ReflectionHelpers.callInstanceMethod(screen, "addTime",
					ReflectionHelpers.ClassParameter.from(int.class, step[0]));
			assertEquals("count " + step[0], time + step[1], field("time"), 0.001f);
		}
	}

	@Test
	public void moveToTweensAJellyToBothCoordinates() {
		GameObject jelly = at(0, 0);
		jelly.moveTo(3, 4);
		// 1.1 s is enough for the tween to reach both coordinates.
		host.frame(1.1f);
		assertEquals(3, jelly.getX(), 0.001f);
		assertEquals(4, jelly.getY(), 0.001f);
	}

	@Test
	public void theClockEndsTheRoundAfterNinetySecondsWithTheGameOverStage() {
		// The round starts at 90 s. It must still be running after 89.8 s and end 0.2 s later.
		assertEquals(90, field("time"), 0.1f);
		host.frame(89.8f);
		assertFalse(field("gameOver"));
		host.frame(0.2f);

		assertTrue(field("gameOver"));
		// At the end, the game-over stage takes input, both labels show 0, highScore is written,
		// the music player is dropped and ad_counter is 1.
		assertSame(field("gameOverStage"), Gdx.input.getInputProcessor());
		assertEquals("0", gameOverLabel(2));
		assertEquals("0", gameOverLabel(3));
		assertTrue(prefs.contains("highScore"));
		assertNull(host.music());
		assertEquals(1, screen.ad_counter);
	}

	@Test
	public void theHighScoreIsSavedOnlyWhenMatchedOrBeaten() {
		// A stored 10 beats a score of 0, so the stored value stays 10. After a restart, 32 from
		// four blues beats it and is saved.
		prefs.edit().putInt("highScore", 10).commit();
		runOutTheClock();
		assertEquals("10", gameOverLabel(3));
		assertEquals(10, prefs.getInt("highScore", 0));

		tapGameOverButton(1);
		drag(0, 0, 1, 0, 2, 0, 3, 0);
		runOutTheClock();
		assertEquals("32", gameOverLabel(2));
		assertEquals(32, prefs.getInt("highScore", 0));
	}

	@Test
	public void restartStartsASixtySecondRoundOnAFreshBoardWithMusic() {
		drag(0, 0, 1, 0, 2, 0, 3, 0);
		runOutTheClock();
		Stage over = field("gameOverStage");
		Button restart = (Button) ((Group) over.getActors().get(1)).getChildren().get(1);
		// The texture is captured before the tap so that its GL handle can be checked as 0
		// afterwards.
		Texture restartImage = ((TextureRegionDrawable) restart.getStyle().up).getRegion().getTexture();
		tapGameOverButton(1);

		assertEquals("the game-over stage is disposed", 0, over.getActors().size);
		assertEquals("with its textures", 0, restartImage.getTextureObjectHandle());
		assertFalse(field("gameOver"));
		assertEquals(0, (int) field("score"));
		// A restarted round lasts 60 s, not 90, and reloads the board with blue at 0,0 again.
		assertEquals(60, field("time"), 0.1f);
		assertEquals(GameObject.Type.BLUE, at(0, 0).getType());
		assertEquals(100, this.<Array<GameObject>>field("gameObjects").size);
		assertTrue(host.music().isPlaying());
	}

	@Test
	public void mainMenuFromGameOverReturnsToAMenuThatAnswers() {
		runOutTheClock();
		tapGameOverButton(0);
		assertSame(MyGdxGame.mainMenu, game.getScreen());

		GameScreen first = screen;
		// A second Play must build a new GameScreen and make it the current screen.
		play();
		assertNotSame(first, screen);
		assertSame(screen, game.getScreen());
	}
}
