/*
 * Runs one timed match-three level: a level text file fills a 10 by 10 board of pooled coloured
 * jellies, and the player touches one jelly, then drags across others of the same colour that
 * share a row or column with the last one picked. On release, touchUp removes a selection of three
 * or more and scores it. It then slides the jellies above each gap down with tweens, drops new
 * random jellies from the spawn row, grants extra seconds and empties the per-column counts it
 * shares with addNewObjects. render draws the board, steps the tweens and calls update, which
 * counts the clock down and opens the game-over stage at zero; restart rebuilds the board and
 * hands input back to this screen. show must run before any pool is used, since it creates the
 * colour regions that the pools hand to new jellies.
 */
package com.dorvanor.jellypop.underwatercandypop.match3test;

import android.util.Log;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.Random;

/**
 * Acts as its own input processor while playing; gameOver and createLevelWon move input to their
 * stages, and restart moves it back here.
 */
public class GameScreen implements Screen, InputProcessor {
	private boolean gameOver;

	/**
	 * Reused for every touch unprojection, so input handling allocates no vectors.
	 */
	private Vector3 vecTemp;
	/**
	 * Every jelly on the board, whether resting or falling; drawing and both hit tests walk this
	 * list.
	 */
	private Array<GameObject> gameObjects = new Array<GameObject>();
	/**
	 * Jellies picked during the current gesture, in pick order; the last entry is the anchor for
	 * touchDragged's row-or-column rule, and touchUp empties it.
	 */
	private Array<GameObject> selectedObjects = new Array<GameObject>();
	/**
	 * One pool per colour; newObject reads the colour region field at the moment a jelly is
	 * created, so show must have set blue and the other regions before the first obtain.
	 */
	private Pool<GameObject> bluePool = new Pool<GameObject>() {
		@Override
		protected GameObject newObject() {
			return new GameObject(blue, game);
		}
	};
	private Pool<GameObject> greenPool = new Pool<GameObject>() {
		@Override
		protected GameObject newObject() {
			return new GameObject(green, game);
		}
	};
	private Pool<GameObject> orangePool = new Pool<GameObject>() {
		@Override
		protected GameObject newObject() {
			return new GameObject(orange, game);
		}
	};
	private Pool<GameObject> redPool = new Pool<GameObject>() {
		@Override
		protected GameObject newObject() {
			return new GameObject(red, game);
		}
	};
	private Pool<GameObject> purplePool = new Pool<GameObject>() {
		@Override
		protected GameObject newObject() {
			return new GameObject(purple, game);
		}
	};

	private int sameXsFound;
	private GameObject firstObject;

	private FixtureDef fixtureDef;

	private Box2DDebugRenderer debugRenderer;
	protected Body hitBody;
	protected Fixture bodyFixture;
	private BodyDef bodyDef;
	private Sprite plusFour;
	private Sprite plusTwo;

	/** "+2" / "+4" sprites shown where jellies were removed, cleared by a timer */
	private Array<Sprite> scoreHud;

	/**
	 * Counts jellies added by dragging; touchUp resets it to zero.
	 */
	private int selectedObjectCount;

	/**
	 * Colour of the jelly that touchDown picked; touchDragged accepts only jellies of this type.
	 */
	private GameObject.Type selectedType;

	/**
	 * Used to track how many jellies to release in each column
	 */
	private int[] columnArray;

	private STATUS status = STATUS.NOT_REMOVE;

	/** Instance of the MyGdxGame class **/
	private MyGdxGame game;

	private static Logger log = new Logger(GameScreen.class.getSimpleName(), Logger.DEBUG);

	/** number of visible columns **/
	private int MAX_VISIBLE_COLS = 10;
	/** number of rows; new jellies spawn at this row and drop down **/
	private int MAX_ROWS = 10;

	private GameObject[][] GRID;

	/** the score **/
	private int score = 0;

	/** Scores needed for each level to hit **/
	private int[] levelScores = { 1000, 3000, 5000, 7000 };
	/** total time for playing game **/
	private float time = 90;

	/** the cells array **/
	private Cell[][] cells;
	private TextureRegion blue;
	private TextureRegion green;
	private Texture bg;
	private OrthographicCamera camera;
	private TextureRegion orange;
	private TextureRegion red;
	private TextureRegion purple;
	private Stage gameOverStage;
	/** textures loaded for the game-over stage, disposed with it on restart **/
	private Array<Texture> gameOverTextures = new Array<Texture>();
	private Stage gameOverWon;
	private Stage gameWonStage;
	private World world;

	private int recursiveCount = 0;

	private int levelToLoad;

	private int gameTime;

	/**
	 * Textures behind the score popups, loaded once in show and shared by every popup sprite.
	 */
	private Texture two;
	private Texture four;
	/**
	 * Fixed 480 by 800 camera for the background, clock and score text.
	 */
	private OrthographicCamera hudCamera;

	/** counts game overs, passed to the ad manager to decide on a full screen ad **/
	int ad_counter = 0;

	/** set when time was added, so the next update doesn't count time down **/
	boolean timeAdded = false;

	private float timeSinceAdded;

	/**
	 * Only stores the game and the level number; textures, cameras and the board are built later
	 * in show.
	 */
	public GameScreen(MyGdxGame gm, int level) {
		levelToLoad = level;
		game = gm;
		Gdx.app.setLogLevel(Logger.DEBUG);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		game.batch.begin();
		// Text is drawn with hudCamera in 480x800 pixel coordinates; the board below switches to
		// camera, which works in world units.
		game.batch.setProjectionMatrix(hudCamera.combined);
		// The background is drawn first so the text and the board land on top of it.
		game.batch.draw(bg, 0, 0);
		// Score and remaining seconds go at fixed HUD positions; time is rounded, so 12.6 shows as
		// 13.
		game.scoreFont.draw(game.batch, "" + score, 256, 700);
		game.scoreFont.draw(game.batch, "" + Math.round(time), 160, 700);
		camera.update();
		game.batch.setProjectionMatrix(camera.combined);

		/**
		 * Draw score hud for all score hud sprites
		 */
		for (Sprite s : scoreHud)
			s.draw(game.batch);

		for (int i = 0; i < gameObjects.size; i++) {
			gameObjects.get(i).draw(game.batch);
		}


		// Tweens advance inside the batch pass, so positions they change show from the next frame.
		game.tweenManager.update(delta);
		game.batch.end();
		// update runs after the board is drawn, so if it ends the game, the check below draws the
		// new stage in that same frame.
		update(delta);
		game.batch.setProjectionMatrix(hudCamera.combined);
		if (gameOver) {
			gameOverStage.act();
			gameOverStage.draw();
			// cleanUpModPlayer is called on every frame while the game-over stage is shown.
			game.adManager.cleanUpModPlayer();
		}

	}

	/**
	 * Subtracts frame time from the clock unless the game is over or addTime just granted seconds,
	 * and clears timeAdded in either of those cases, so a grant skips exactly one frame's
	 * countdown. Example: time 10.0 with delta 0.016 becomes 9.984, but if timeAdded was set it
	 * stays 10.0 for that frame.
	 */
	public void update(float deltaTime) {

		if (!gameOver && !timeAdded)
			time -= deltaTime;
		else
			timeAdded = false;

		// The gameOver flag makes this fire only once, because gameOver() sets it.
		if (time <= 0 && !gameOver) {

			gameOver();
		}

	}

	@Override
	public void resize(int width, int height) {
	}


	/**
	 * Flips the boolean gameOver to true, this is used in the update() and render() methods to remove user input, display
	 * the game over scores, set the high score if applicable, and let the ad manager decide on a full screen ad
	 */
	private void gameOver() {
		game.adManager.cleanUpModPlayer();
		// The stage uses the same 480 by 800 virtual size as hudCamera, and taking input here
		// stops touches from reaching the board.
		gameOverStage = new Stage(new ExtendViewport(480, 800));
		Gdx.input.setInputProcessor(gameOverStage);

		TextureRegionDrawable bg = new TextureRegionDrawable();
		// Each texture is added to gameOverTextures and read back with peek, so restart can
		// dispose all of them.
		gameOverTextures.add(new Texture(Gdx.files.internal("data/game-over-screen.png")));
		bg.setRegion(new TextureRegion(gameOverTextures.peek()));

		Button restartButton = new Button();
		ButtonStyle restartStyle = new ButtonStyle();
		gameOverTextures.add(new Texture(Gdx.files.internal("data/restart.png")));
		restartStyle.up = new TextureRegionDrawable(new TextureRegion(gameOverTextures.peek()));
		restartButton.setStyle(restartStyle);

		restartButton.addListener(new InputListener() {

			public boolean touchDown(InputEvent event, float x, float y, int pointer, int num) {
				// Rebuilds the board and returns input to this screen before the click sound
				// plays.
				restart();
				if (game.sound) {
					game.objectRemovedSound.play();
				}
				return false;
			}
		});

		Button mainMenuButton = new Button();
		ButtonStyle mainMenuStyle = new ButtonStyle();
		gameOverTextures.add(new Texture(Gdx.files.internal("data/main-menu.png")));
		mainMenuStyle.up = new TextureRegionDrawable(new TextureRegion(gameOverTextures.peek()));
		mainMenuButton.setStyle(mainMenuStyle);
		mainMenuButton.addListener(new InputListener() {

			public boolean touchDown(InputEvent event, float x, float y, int pointer, int num) {
				game.adManager.cleanUpModPlayer();
				if (game.sound) {
					game.objectRemovedSound.play();
				}
				game.setScreen(MyGdxGame.mainMenu);
				return false;
			}
		});

		Button leaderboardsButton = new Button();
		ButtonStyle leaderboardsStyle = new ButtonStyle();
		gameOverTextures.add(new Texture(Gdx.files.internal("data/leaderboards.png")));
		leaderboardsStyle.up = new TextureRegionDrawable(new TextureRegion(gameOverTextures.peek()));
		leaderboardsButton.setStyle(leaderboardsStyle);
		leaderboardsButton.addListener(new InputListener() {

			public boolean touchDown(InputEvent event, float x, float y, int pointer, int num) {

				if (game.sound) {
					game.objectRemovedSound.play();
				}
				return false;
			}
		});

		/******* Game Over **********/
		LabelStyle labelStyle = new LabelStyle();
		labelStyle.font = game.scoreFont;
		Label scoreLabel = new Label("" + score, labelStyle);

		// Game Over Your Score Title
		LabelStyle highScoreStyle = new LabelStyle();
		highScoreStyle.font = game.scoreFont;
		// With no stored high score, the current score is the default, so the label shows the
		// score and the check below stores it. Example: stored 500 and score 800 shows 800 and
		// saves 800; stored 900 and score 800 shows 900 and saves nothing.
		int highScore = game.prefs.getInteger("highScore", score);
		Label highScoreLabel = new Label(Math.max(highScore, score) + "", highScoreStyle);

		// Table to Hold Image and Buttons
		Table bgTable = new Table();
		Table buttonsTable = new Table();
		Table scoreTable = new Table();
		Table highScoreTable = new Table();

		// Adding Table Settings
		bgTable.setFillParent(true);

		Image background = new Image(bg);
		bgTable.add(background);

		highScoreTable.add(highScoreLabel);
		scoreTable.add(scoreLabel);

		buttonsTable.add(mainMenuButton).pad(20);
		buttonsTable.add(restartButton);

		// Adds items to the stage
		gameOverStage.addActor(bgTable);
		gameOverStage.addActor(buttonsTable);
		gameOverStage.addActor(scoreTable);
		gameOverStage.addActor(highScoreTable);

		// Sets Buttons locations on stage
		buttonsTable.setPosition(240, 230);
		scoreTable.setPosition(360, 350);
		highScoreTable.setPosition(360, 455);

		// Set only after the stage is fully built, since render draws gameOverStage as soon as
		// this flag is true.
		gameOver = true;

		if (score >= highScore) {
			game.prefs.putInteger("highScore", score);
			game.prefs.flush();
		}

		// restart never resets ad_counter, so it counts every game over on this screen instance.
		ad_counter++;
		game.adManager.shouldLoadFullScreenAd(ad_counter);

	}

	/**
	 * Like gameOver method but meant for when the user has won the level
	 */
	private void createLevelWon() {
		gameWonStage = new Stage(new ExtendViewport(480, 800));
		Gdx.input.setInputProcessor(gameWonStage);

		TextureRegionDrawable bg = new TextureRegionDrawable();
		bg.setRegion(new TextureRegion(new Texture(Gdx.files.internal("data/level_won_bg.png"))));

		Button restartButton = new Button();
		ButtonStyle restartStyle = new ButtonStyle();
		restartStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/restart_button.png"))));
		restartButton.setStyle(restartStyle);

		restartButton.addListener(new InputListener() {

			public boolean touchDown(InputEvent event, float x, float y, int pointer, int num) {
				restart();
				if (game.sound) {
					game.objectRemovedSound.play();
				}
				return false;
			}
		});

		Button mainMenuButton = new Button();
		ButtonStyle mainMenuStyle = new ButtonStyle();
		mainMenuStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/exit.png"))));
		mainMenuButton.setStyle(mainMenuStyle);
		mainMenuButton.addListener(new InputListener() {

			public boolean touchDown(InputEvent event, float x, float y, int pointer, int num) {

				if (game.sound) {
					game.objectRemovedSound.play();
				}
				game.setScreen(MyGdxGame.mainMenu);
				return false;
			}
		});

		Button leaderboardsButton = new Button();
		ButtonStyle leaderboardsStyle = new ButtonStyle();
		leaderboardsStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/leaderboards.png"))));
		leaderboardsButton.setStyle(leaderboardsStyle);
		leaderboardsButton.addListener(new InputListener() {

			public boolean touchDown(InputEvent event, float x, float y, int pointer, int num) {

				if (game.sound) {
					game.objectRemovedSound.play();
				}
				return false;
			}
		});

		LabelStyle labelStyle = new LabelStyle();
		labelStyle.font = game.scoreFont;
		Label scoreLabel = new Label("" + score, labelStyle);

		LabelStyle highScoreStyle = new LabelStyle();
		highScoreStyle.font = game.scoreFont;
		int highScore = game.prefs.getInteger("highScore", score);
		Label highScoreLabel = new Label(Math.max(highScore, score) + "", highScoreStyle);

		// Table to Hold Image and Buttons
		Table bgTable = new Table();
		Table buttonsTable = new Table();
		Table scoreTable = new Table();
		Table highScoreTable = new Table();

		// Adding Table Settings
		bgTable.setFillParent(true);

		Image background = new Image(bg);
		bgTable.add(background);

		highScoreTable.add(highScoreLabel);
		scoreTable.add(scoreLabel);

		// All three buttons sit in one row, left to right: leaderboards, main menu, restart.
		buttonsTable.add(leaderboardsButton).pad(20);
		buttonsTable.add(mainMenuButton).padRight(20);
		buttonsTable.add(restartButton);

		// Adds items to the stage
		gameWonStage.addActor(bgTable);
		gameWonStage.addActor(buttonsTable);
		gameWonStage.addActor(scoreTable);
		gameWonStage.addActor(highScoreTable);

		// Sets Buttons locations on stage
		buttonsTable.setPosition(240, 230);
		scoreTable.setPosition(190, 370);
		highScoreTable.setPosition(250, 480);

		// Stops the clock in update as gameOver does, but leaves ad_counter untouched.
		gameOver = true;

		if (score >= highScore) {
			game.prefs.putInteger("highScore", score);
			game.prefs.flush();
		}
	}

	/** restart method, restarts the game **/
	protected void restart() {
		game.adManager.cleanUpModPlayer();
		game.adManager.playMusic();
		// The cleared jellies are not freed to their pools; addJelly then obtains a full new board
		// from the pools.
		gameObjects.clear();
		selectedObjects.clear();
		gameOver = false;
		// Stages from a previous won or lost game are disposed before the level is rebuilt.
		if (gameWonStage != null) {
			gameWonStage.dispose();
		}
		if (gameOverStage != null) {
			gameOverStage.dispose();
		}
		for (Texture texture : gameOverTextures) {
			texture.dispose();
		}
		gameOverTextures.clear();
		// addJelly rereads the level file, so every restart begins from the same layout.
		addJelly();
		score = 0;
		// A restarted game gets 60 seconds, while the first game starts from the field's initial
		// 90.
		time = 60;
		timeSinceAdded = 0;
		// Input must come back here, since gameOver or createLevelWon moved it to their stage.
		Gdx.input.setInputProcessor(this);
		// Pools are cleared after addJelly has taken its jellies, so only the free objects left
		// over are dropped.
		bluePool.clear();
		greenPool.clear();
		redPool.clear();
		orangePool.clear();
		purplePool.clear();
	}

	@Override
	public void show() {
		// The accessor lets tweens drive a GameObject's Y through Accessor.POSITION_Y, which
		// moveDown and addNewObjects rely on.
		Tween.registerAccessor(GameObject.class, new Accessor());
		cells = new Cell[MAX_ROWS][MAX_VISIBLE_COLS];
		camera = new OrthographicCamera();
		hudCamera = new OrthographicCamera();
		columnArray = new int[MAX_VISIBLE_COLS];
		vecTemp = new Vector3();
		Gdx.input.setInputProcessor(this);
		// The board camera spans 10 world units across and 10 × 5/3 ≈ 16.67 up, the same aspect
		// ratio as the 480 by 800 HUD, so one jelly is one world unit.
		float gameWidth = MAX_VISIBLE_COLS;
		float gameHeight = gameWidth * (5f / 3f);
		hudCamera.setToOrtho(false, 480, 800);
		camera.setToOrtho(false, gameWidth, gameHeight);
		// Centred on (5, 5), the middle of the board; zoom 1.1 widens the view to 11 units, from
		// -0.5 to 10.5, and its height of about 18.3 units keeps spawn row 10 in view.
		camera.position.set(MAX_VISIBLE_COLS * .5f, MAX_VISIBLE_COLS * .5f, 0);
		camera.update();
		camera.zoom = 1.1f;
		Gdx.input.setInputProcessor(this);
		scoreHud = new Array<Sprite>();
		two = new Texture(Gdx.files.internal("data/+2.png"));
		four= new Texture(Gdx.files.internal("data/+4.png"));



		// Resting jellies use the regions ending in 2; the plain names are the highlighted look
		// set while a jelly is selected.
		blue = new TextureRegion(game.jellyAtlas.findRegion("blue_jelly2"));
		green = new TextureRegion(game.jellyAtlas.findRegion("grenn_jelly2"));
		orange = new TextureRegion(game.jellyAtlas.findRegion("orange_jelly2'"));
		red = new TextureRegion(game.jellyAtlas.findRegion("red_jelly2"));
		purple = new TextureRegion(game.jellyAtlas.findRegion("purple_jelly2"));

		bg = new Texture(Gdx.files.internal("data/background.jpg"));

		// The board is filled only after the regions exist, because the pools build new jellies
		// from them.
		addJelly();
		game.adManager.playMusic();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int touchX, int touchY, int pointer, int button) {
		// Screen pixels become board units, and truncation maps a touch to the cell whose
		// bottom-left corner it lies past; world point (3.7, 5.2) gives cell (3, 5).
		camera.unproject(vecTemp.set(touchX, touchY, 0));

		int x = (int) vecTemp.x;
		int y = (int) vecTemp.y;

		Gdx.app.log("Position Touched", "Position: " + x + " Y:" + y);

		for ( GameObject object : gameObjects) {

			int objectX = Math.round(object.getX());
			int objectY = Math.round(object.getY());

			// Each range test reduces to equality, so a jelly matches only when its rounded
			// position equals the touched cell; rounding lets a jelly at y 4.9 in mid-fall count
			// as cell 5.
			if ((x >= objectX && x <= objectX) && (y >= objectY && y <= objectY)) {
				// add object to selectedObjects array for later removal
				selectedObjects.add(object);
				object.setSelected(true);
				// only objects of this type can be added by dragging
				selectedType = object.getType();

				if (game.sound) {
					game.selectedSound.play();					
				}

				// Swaps in the highlighted region for the jelly's colour; touchUp restores the
				// resting region if the selection fails.
				if (object.getType() == GameObject.Type.BLUE) {
					object.setRegion(game.jellyAtlas.findRegion("blue_jelly"));
				} else if (object.getType() == GameObject.Type.ORANGE) {
					object.setRegion(game.jellyAtlas.findRegion("orange_jelly"));
				} else if (object.getType() == GameObject.Type.PURPLE) {
					object.setRegion(game.jellyAtlas.findRegion("purple_jelly"));
				} else if (object.getType() == GameObject.Type.RED) {
					object.setRegion(game.jellyAtlas.findRegion("red_jelly"));
				} else if (object.getType() == GameObject.Type.GREEN) {
					object.setRegion(game.jellyAtlas.findRegion("grenn_jelly"));
				}
				// Stops at the first match, so one touch picks at most one jelly.
				break;
			}
		}

		// The event is reported as handled even when no jelly was hit.
		return true;
	}

	/**
	 * Truncates X to a column index, so 2.0 and 2.9 both give column 2; touchUp uses it to index
	 * columnArray, so X must stay within 0 to 9.
	 */
	private int getItemColumn(GameObject object) {
		return (int) object.getX();
	}

	private int getItemRow(GameObject object) {
		return (int) object.getY();
	}

	/**
	 * Compares truncated rows, unlike inSameColumn, which compares exact float X values.
	 */
	private boolean isSameRow(GameObject o1, GameObject o2) {
		return getItemRow(o1) == getItemRow(o2);
	}

	private boolean isSameColumn(GameObject o1, GameObject o2) {
		return getItemColumn(o1) == getItemColumn(o2);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {

		// Counts selected jellies per column before anything moves, since addNewObjects refills
		// each column by that count. Example: picks at (2, 4), (2, 5) and (5, 4) give
		// columnArray[2] = 2 and columnArray[5] = 1.
		for (int i = 0; i < selectedObjects.size; i++) {
			int columnIndex = getItemColumn(selectedObjects.get(i));
			Gdx.app.log("Column Index", "Index: " + columnIndex);
			columnArray[columnIndex]++;
		}

		if (validSelection()) {
			// Order matters: removeAllObjects frees the jellies to their pools, moveDown still
			// reads their positions from selectedObjects, and only then may addNewObjects obtain
			// those same objects again and move them to the spawn row.
			removeAllObjects();
			moveDown();
			addNewObjects();
		} else {
			// A failed selection only restores the resting look; the jellies stay on the board.
			for ( GameObject object : selectedObjects ) {

				if (object.getType() == GameObject.Type.BLUE) {
					object.setRegion(game.jellyAtlas.findRegion("blue_jelly2"));
				} else if (object.getType() == GameObject.Type.ORANGE) {
					object.setRegion(game.jellyAtlas.findRegion("orange_jelly2'"));
				} else if (object.getType() == GameObject.Type.PURPLE) {
					object.setRegion(game.jellyAtlas.findRegion("purple_jelly2"));
				} else if (object.getType() == GameObject.Type.RED) {
					object.setRegion(game.jellyAtlas.findRegion("red_jelly2"));
				} else if (object.getType() == GameObject.Type.GREEN) {
					object.setRegion(game.jellyAtlas.findRegion("grenn_jelly2"));
				}
			}
		}

		// Resetting the selection and the column counts after every release keeps one gesture's
		// data out of the next.
		selectedObjects.clear();
		selectedObjectCount = 0;
		clearArray();
		return true;
	}

	/**
	 * Returns true exactly when more than two jellies are selected; the loop logs the first two
	 * positions and returns on its first pass, so positions never change the result.
	 */
	private boolean validSelection() {
		int i = 0;
		int j = i + 1;
		GameObject first;
		GameObject second;

		Gdx.app.log("level", "level= " + log.getLevel());

		// any selection of more than two objects is valid
		if (selectedObjects.size > 2) {
			while (i < selectedObjects.size - 1) {
				first = selectedObjects.get(i);
				second = selectedObjects.get(j);
				printObjectCoordinates(first);
				printObjectCoordinates(second);

				return true;
			}

		}
		return false;
	}

	private void printObjectCoordinates(GameObject obj) {
		Gdx.app.log("printObject", "obj x= " + obj.getX() + " y= " + obj.getY());
	}

	/**
	 * For each column, creates as many random jellies as columnArray says were removed there and
	 * drops them from row MAX_ROWS. moveBy counts down, so the first jelly lands lowest. Example:
	 * three removed from column 2 spawn at y 10 and tween to 7, 8 and 9, the rows left empty after
	 * moveDown has shifted the jellies above down by three.
	 */
	private void addNewObjects() {

		float padding = .5f;
		int addedObjects = 0;
		for (int columnIndex = 0; columnIndex < columnArray.length; columnIndex++) {
			int toAdd = columnArray[columnIndex];
			int moveBy = toAdd;
			Gdx.app.log("addNewObjects", "adding: " + toAdd + " toColumn= " + columnIndex);
			int i;
			for (i = 0; i < toAdd; i++) {

				// nextInt(5) + 1 gives 1 to 5, so one branch below runs on each pass and sprite is
				// never null.
				int random = new Random().nextInt(5);
				random += 1;

				GameObject sprite = null;

				// BLUE 1
				// GREEN 2
				// ORANGE 3
				// RED 4
				// PURPLE 5

				if (random == 1) {
					Gdx.app.log("B", "Found");
					addedObjects++;
					sprite = bluePool.obtain();
					sprite.setSize(1, 1);
					// This position is overwritten after the branches, so a blue jelly also starts
					// at whole-number X.
					sprite.setPosition(columnIndex + padding, MAX_ROWS);
					sprite.setType(GameObject.Type.BLUE);
				} else if (random == 2) {
					Gdx.app.log("g", "Found");
					addedObjects++;
					sprite = greenPool.obtain();
					sprite.setSize(1, 1);
					sprite.setPosition(columnIndex, MAX_ROWS);
					sprite.setType(GameObject.Type.GREEN);
				} else if (random == 3) {
					Gdx.app.log("o", "Found");
					addedObjects++;
					sprite = orangePool.obtain();
					sprite.setSize(1, 1);
					sprite.setPosition(columnIndex, MAX_ROWS);
					sprite.setType(GameObject.Type.ORANGE);
				} else if (random == 4) {
					Gdx.app.log("o", "Found");
					addedObjects++;
					sprite = redPool.obtain();
					sprite.setSize(1, 1);
					sprite.setPosition(columnIndex, MAX_ROWS);
					sprite.setType(GameObject.Type.RED);
				} else if (random == 5) {
					Gdx.app.log("o", "Found");
					addedObjects++;
					sprite = purplePool.obtain();
					sprite.setSize(1, 1);
					sprite.setPosition(columnIndex, MAX_ROWS);
					sprite.setType(GameObject.Type.PURPLE);
				}

				// Setting size and position again after the branches gives every colour the same
				// start cell, (columnIndex, MAX_ROWS).
				sprite.setSize(1, 1);
				sprite.setPosition(columnIndex, MAX_ROWS);
				gameObjects.add(sprite);

				// drop the new jelly from the spawn row into its place
				Tween.to(sprite, Accessor.POSITION_Y, 1f).target(sprite.getY() - moveBy).start(game.tweenManager);
				moveBy--;
			}
		}
		// addedObjects equals the number of jellies removed, so the time bonus follows the size of
		// the match.
		addTime(addedObjects);
	}

	/**
	 * Grants one second per started group of three removed jellies, up to seven seconds for 21;
	 * any count above 21 grants none, and 0 grants one. Example: 5 removed gives 2 seconds, 12
	 * gives 4.
	 */
	private void addTime(int popupCount) {

		int seconds = 0;
		if (popupCount <= 3) {
			seconds = 1;
		} else if (popupCount <= 6) {
			seconds = 2;
		} else if (popupCount <= 9) {
			seconds = 3;
		} else if (popupCount <= 12) {
			seconds = 4;
		} else if (popupCount <= 15) {
			seconds = 5;
		} else if (popupCount <= 18) {
			seconds = 6;
		} else if (popupCount <= 21) {
			seconds = 7;
		}

		Log.e("SECONDS", seconds + "");

		time += seconds;
		// timeAdded makes the next update skip its countdown once.
		timeAdded = true;

	}

	/**
	 * Tweens every remaining jelly, over one second, to its Y minus the number of removed jellies
	 * below it in its own column. It must run while selectedObjects still holds the removed
	 * jellies at their old positions. Example: with rows 4, 5 and 6 removed from column 2, a jelly
	 * at (2, 8) moves to 5, and one at (2, 3) is tweened to its own Y, 3.
	 */
	private void moveDown() {
		// move existing jellies down by how many below them were removed
		for ( GameObject obj : gameObjects ) {
			int placesToMove = 0;

			for ( GameObject removed : selectedObjects ) {
				if (inSameColumn(obj, removed) && isAbove(obj, removed)) {
					placesToMove++;
				}
			}

			float moveBy = obj.getY() - placesToMove;
			Tween.to(obj, Accessor.POSITION_Y, 1f).target(moveBy).start(game.tweenManager);
			Gdx.app.log("Object:", "Moving object X= " + obj.getX() + " and Column: " + obj.getY() + " by: " + moveBy);
		}
	}

	/**
	 * Exact float equality on X, so it holds only for jellies resting on the same whole-number
	 * column.
	 */
	private boolean inSameColumn(GameObject obj1, GameObject removed) {
		if (obj1.getX() == removed.getX())
			return true;
		return false;
	}

	/**
	 * Scores and removes each selected jelly. With more than three selected, each jelly adds 4
	 * twice, 8 in all, and shows a "+4" popup; otherwise each adds 0 then 2 and shows "+2".
	 * Example: 4 jellies score 32 and 3 jellies score 6. Each jelly goes back to its colour's pool
	 * and leaves gameObjects, but it stays in selectedObjects for moveDown.
	 */
	private void removeAllObjects() {
		// remove the objects from selected array first of all
		int incrementer = 0;
		if (selectedObjects.size > 3){
			incrementer = 4;
		}
		for ( GameObject object : selectedObjects ) {
			
			if (object.getType() == GameObject.Type.BLUE) {
				bluePool.free(object);
			} else if (object.getType() == GameObject.Type.GREEN) {
				greenPool.free(object);
			} else if (object.getType() == GameObject.Type.ORANGE) {
				orangePool.free(object);
			} else if (object.getType() == GameObject.Type.RED) {
				redPool.free(object);
			} else if (object.getType() == GameObject.Type.PURPLE) {
				purplePool.free(object);
			}
			
			object.remove();
			gameObjects.removeValue(object, true);
			score+=incrementer;

						
			if (incrementer == 4){
				plusFour = new Sprite(four);
				plusFour.setSize(1,.6f);
				// The popup is placed at the removed jelly's last position.
				plusFour.setPosition(object.getX(), object.getY());
				scoreHud.add(plusFour);
				score += incrementer;
			} else {
				plusTwo = new Sprite(two);
				plusTwo.setSize(1,.6f);
				plusTwo.setPosition(object.getX(), object.getY());
				scoreHud.add(plusTwo);
				score +=2;
			}

			Gdx.app.log("TAG", "Removing object at X= " + object.getX() + " Y= " + object.getY());
		}
		
        // remove the score popups shortly after they appear
        Timer.schedule(new Task(){
            public void run () {
                for (Sprite s: scoreHud){
                    scoreHud.removeValue(s, true);
                    cancel();
                }
                scoreHud.clear();
            }
       }, 0.7f);
		
		
	}


	/**
	 * Release handler that counts columns like touchUp. For a selection of three or more, it
	 * removes each jelly and at once tweens the jellies above it through moveObjectsDown, with no
	 * scoring, pooling or new jellies, then clears the selection and the counts.
	 */
	public boolean touchUp2(int screenX, int screenY, int pointer, int button) {

		sameXsFound = 0;

		for (int i = 0; i < selectedObjects.size; i++) {
			int columnIndex = getItemColumn(selectedObjects.get(i));
			Gdx.app.log("Column Index", "Index: " + columnIndex);
			columnArray[columnIndex]++;

			Gdx.app.log("Same X Pairs side by side found", "Xs: " + sameXsFound);

		}

		for (int i = 0; i < columnArray.length; i++) {
			Gdx.app.log("Column Count", "Column Index: " + i + " Count: " + columnArray[i]);
		}

		if (selectedObjects.size > 2) {

			// next remove selected objects from the gameObjects array
			for ( GameObject object : selectedObjects ) {
				object.remove();
				gameObjects.removeValue(object, true);

				// cache y and x so I can move objects with the same x above
				// it down
				int x = Math.round(object.getX());
				int y = Math.round(object.getY());

				// any jelly in the same x column as object.x needs moving
				moveObjectsDown(object, x, y);

			}

		}

		selectedObjects.clear();
		selectedObjectCount = 0;
		clearArray();

		return true;
	}


	/**
	 * Zeroes the per-column removal counts; touchUp calls it only after addNewObjects has used
	 * them.
	 */
	private void clearArray() {
		for (int i = 0; i < columnArray.length; i++) {
			columnArray[i] = 0;
		}
	}


	/**
	 * Strictly greater Y, so a jelly is never above itself or above one in the same row.
	 */
	private boolean isAbove(GameObject o1, GameObject o2) {
		return (o1.getY() > o2.getY());
	}


	/**
	 * True when o1 sits exactly one unit higher than o2, by float equality.
	 */
	private boolean isFirstAbove(GameObject o1, GameObject o2) {
		return (o1.getY() == o2.getY() + 1);
	}


	/**
	 * Tweens each jelly in column x that is above the removed one to y minus that column's total
	 * removal count. Example: with columnArray[2] = 2 and a removed jelly at y 4, every jelly
	 * above it in column 2 is sent to y 2.
	 */
	private void moveObjectsDown(GameObject removedObject, int x, int y) {
		for ( GameObject o : gameObjects ) {
			if ((o.getX() == x) && isAbove(o, removedObject)) {

				int index = getItemColumn(removedObject);
				int indexMoves = columnArray[index];
				Tween.to(o, Accessor.POSITION_Y, 1f).target(y - indexMoves).start(game.tweenManager);
				Gdx.app.log("Object:", "Moving object Row:" + o.getY() + "and Column:" + o.getX() + "to: " + (y - indexMoves));
			}
		}
	}


	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		camera.unproject(vecTemp.set(screenX, screenY, 0));
		Gdx.app.log("touchDragged", "vecTemp.x= " + vecTemp.x + " vecTemp.y= " + vecTemp.y);

		int x = (int) vecTemp.x;
		int y = (int) vecTemp.y;

		/*
		 * An object under the finger is added to the selection if it has the
		 * selected type and shares a row or column with the last selected
		 * object.
		 */

		for ( GameObject object : gameObjects ) {

			int objectX = Math.round(object.getX());
			int objectY = Math.round(object.getY());

			// A jelly is skipped unless it has selectedType and shares an exact X or Y with the
			// last selected jelly; adjacency is not required, so from (3, 5) a blue jelly at (3,
			// 8) qualifies.
			try {
				if (((object.getX() != selectedObjects.get(selectedObjects.size - 1).getX()) && (object.getY() != selectedObjects
						.get(selectedObjects.size - 1).getY())) || (object.getType() != selectedType))
					continue;
			} catch (ArrayIndexOutOfBoundsException e) {
				continue;
			}

			if ((x >= objectX && x <= objectX) && (y >= objectY && y <= objectY)) {
				// Already picked jellies are skipped, so passing back over one neither adds it
				// twice nor unselects it.
				if (selectedObjects.contains(object, true))
					continue;
				// add object to selectedObjects array for later removal
				selectedObjects.add(object);
				object.setSelected(true);

				Gdx.app.log("touchDragged", "selecting Object at x= " + object.getX() + " y= " + object.getY());

				if (object.getType() == GameObject.Type.BLUE) {
					object.setRegion(game.jellyAtlas.findRegion("blue_jelly"));
				} else if (object.getType() == GameObject.Type.ORANGE) {
					object.setRegion(game.jellyAtlas.findRegion("orange_jelly"));
				} else if (object.getType() == GameObject.Type.PURPLE) {
					object.setRegion(game.jellyAtlas.findRegion("purple_jelly"));
				} else if (object.getType() == GameObject.Type.RED) {
					object.setRegion(game.jellyAtlas.findRegion("red_jelly"));
				} else if (object.getType() == GameObject.Type.GREEN) {
					object.setRegion(game.jellyAtlas.findRegion("grenn_jelly"));
				}

				if (game.sound) {
					game.selectedSound.play();					
				}

				selectedObjectCount++;

				// At most one jelly is added per drag event.
				break;
			}

		}
		return true;
	}


	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	private enum STATUS {
		REMOVE, NOT_REMOVE
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	/**
	 * Builds the starting board from data/level<levelToLoad>.txt, reading one character per cell
	 * in row-major order, starting at row 0, the bottom since the camera's Y points up, and column
	 * 0. Character index i × 10 + c fills cell (c, i), so index 23 is column 3 of row 2. The file
	 * needs at least 100 characters or indexing past its end throws, and line-break characters are
	 * consumed as cells too.
	 */
	private void addJelly() {
		float padding = 0f;
		int row = 0;

		FileHandle handle = Gdx.files.internal("data/level" + levelToLoad + ".txt");
		String fileContent = handle.readString();

		char[] levelText = fileContent.toCharArray();

		int stringInt = 0;

		for (int i = 0; i < MAX_ROWS; i++) {
			for (int c = 0; c < MAX_VISIBLE_COLS; c++) {
				if (c == 0)
					padding = 0;

				GameObject sprite;

				// b = blue, g = green, o = orange, r = red, p = purple;
				// anything else becomes orange

				if (levelText[stringInt] == 'b') {
					Gdx.app.log("B", "Found");
					sprite = bluePool.obtain();
					sprite.setSize(1, 1);
					sprite.setPosition(c + padding, i);
					sprite.setType(GameObject.Type.BLUE);
					gameObjects.add(sprite);
				} else if (levelText[stringInt] == 'g') {
					Gdx.app.log("g", "Found");
					sprite = greenPool.obtain();
					sprite.setSize(1, 1);
					sprite.setPosition(c + padding, i);
					sprite.setType(GameObject.Type.GREEN);
					gameObjects.add(sprite);
				} else if (levelText[stringInt] == 'o') {
					Gdx.app.log("o", "Found");
					sprite = orangePool.obtain();
					sprite.setSize(1, 1);
					sprite.setPosition(c + padding, i);
					sprite.setType(GameObject.Type.ORANGE);
					gameObjects.add(sprite);
				} else if (levelText[stringInt] == 'r') {
					sprite = redPool.obtain();
					sprite.setSize(1, 1);
					sprite.setPosition(c + padding, i);
					sprite.setType(GameObject.Type.RED);
					gameObjects.add(sprite);
				} else if (levelText[stringInt] == 'p') {
					sprite = purplePool.obtain();
					sprite.setSize(1, 1);
					sprite.setPosition(c + padding, i);
					sprite.setType(GameObject.Type.PURPLE);
					gameObjects.add(sprite);
				} else {
					sprite = orangePool.obtain();
					sprite.setSize(1, 1);
					sprite.setPosition(c + padding, i);
					sprite.setType(GameObject.Type.ORANGE);
					gameObjects.add(sprite);
				}

				stringInt++;

				// padding is reset each row and adding 0 leaves it at 0, so every jelly sits at
				// whole-number X = c.
				padding += 0f;
			}
			padding = 0;
			row++;
		}
	}
}
