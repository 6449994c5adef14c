/*
 * Shows a scrollable grid of level buttons, four across and thirty down, on a 480 by 800 stretched
 * stage, and reports a chosen level through levelClicked and game.loadLevel. show builds
 * everything through showLevelSelection on its first call. render draws the stage while
 * renderSelectionStage is set and cancels game.loadLevel while the scroll pane is dragged or
 * panned. Input goes through an InputMultiplexer whose first processor is this screen. All its
 * InputProcessor methods return false, so events fall through to the stage and its buttons.
 */
package com.dorvanor.jellypop.underwatercandypop.match3test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class LevelSelectionScreen implements Screen, InputProcessor {

	private MyGdxGame game;
	private Stage stage;
	private Stage modeStage;
	private Table levelTable;
	private ScrollPane pane;
	private InputMultiplexer multiplexer;
	private int level;
	/**
	 * The grid holds rowAmount times columnAmount buttons, 120 with these values, numbered row by
	 * row from 1.
	 */
	int rowAmount = 30;
	int columnAmount = 4;
	private boolean alreadyCreated = false;
	private boolean modeSelectionCreated = false;
	private boolean renderModeStage = false;
	private boolean renderSelectionStage = false;
	protected int levelClicked;
	/**
	 * Highest unlocked level, read from preferences during each build; every level button's
	 * listener compares against this field, so the latest build's value applies to all of them.
	 */
	private int maxLevels;
	private TextureAtlas atlas;
	protected float downX;
	protected float downY;
	protected boolean dragging;
	private boolean isScrolling = false;
	protected boolean loadLevel;

	public LevelSelectionScreen(MyGdxGame gam) {
		this.game = gam;

	}

	@Override
	public void render(float delta) {
		// pane is null until the first build. While it is dragged or panned, a level request
		// raised by a press in the same gesture is cleared each frame, so scrolling does not open
		// a level.
		if (pane != null) {
			if (pane.isDragging() || pane.isPanning()) {
				isScrolling = true;
			} else {
				isScrolling = false;
			}
		}
		if (isScrolling) {
			game.loadLevel = false;
		}
		Gdx.gl.glClearColor(0, 0, 0.2f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		game.batch.begin();
		if (renderModeStage) {
			modeStage.act();
			modeStage.draw();
		}
		if (renderSelectionStage) {
			stage.act(Gdx.graphics.getDeltaTime());
			stage.draw();
		}
		game.batch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	/**
	 * Only the first call builds the screen. Later calls, such as the back button's, show the
	 * grid again and hand input back to it.
	 */
	@Override
	public void show() {
		if (modeSelectionCreated == false) {
			modeSelectionCreated = true;
			multiplexer = new InputMultiplexer(this);
			// This first multiplexer holds only this screen; showLevelSelection replaces it with
			// one that also feeds the stage.
			Gdx.input.setInputProcessor(multiplexer);
			Gdx.input.setCatchBackKey(true);
			showLevelSelection();
		} else {
			renderSelectionStage = true;
			Gdx.input.setInputProcessor(multiplexer);
		}
	}

	public void showLevelSelection() {
		renderModeStage = false;
		// On a rebuild, the old pane's children, listeners and actions are dropped before a new
		// stage and pane are made.
		if (alreadyCreated) {
			pane.clear();
			pane.clearListeners();
			pane.clearActions();
		}
		alreadyCreated = true;

		// All positions and sizes below are in this 480 by 800 virtual space, stretched to the
		// screen.
		stage = new Stage(new StretchViewport(480, 800));

		Texture backgroundTexture = new Texture(Gdx.files.internal("data/level_selection_background.png"));
		TextureRegion reg = new TextureRegion(backgroundTexture);
		TextureRegionDrawable draw = new TextureRegionDrawable(reg);

		multiplexer = new InputMultiplexer(this);

		Gdx.input.setInputProcessor(multiplexer);

		multiplexer.addProcessor(stage);

		Gdx.input.setCatchBackKey(true);

		Table table = new Table();
		table.setFillParent(true);
		table.setBackground(draw);
		levelTable = new Table();
		table.setFillParent(true);

		// Local counter, advanced once per cell in either branch, so cell (row i, column j) gets
		// level i * 4 + j + 1; row 2, column 3, counting from 0, is level 12.
		int level = 1;

		pane = new ScrollPane(levelTable);

		pane.setSize(480, 700);

		for (int i = 0; i < rowAmount; i++) {
			for (int j = 0; j < columnAmount; j++) {

				// Defaults to 2 when the preference is missing.
				maxLevels = game.prefs.getInteger("maxLevel", 2);
				// Levels from maxLevels up get a blank button and lower ones show their number, so
				// with maxLevels 2 only button 1 is numbered. The listener accepts levels up to
				// and including maxLevels, so buttons 1 and 2 both respond.
				if (level >= maxLevels) {
					TextButton.TextButtonStyle iconStyle = new TextButton.TextButtonStyle();
					iconStyle.font = game.scoreFont;
					iconStyle.fontColor = Color.BLACK;
					TextButton icon = new TextButton(null, iconStyle);
					// Each button loads its own texture from data/no_stars.png.
					Texture iconTexture = new Texture(Gdx.files.internal("data/no_stars.png"));
					iconStyle.up = new TextureRegionDrawable(new TextureRegion(iconTexture));
					icon.setStyle(iconStyle);
					icon.setText("");
					setIconListener(icon, level);
					levelTable.add(icon);
					level++;
				} else {
					if (level <= maxLevels) {
						TextButton.TextButtonStyle iconStyle = new TextButton.TextButtonStyle();
						iconStyle.font = game.scoreFont;
						iconStyle.fontColor = Color.BLACK;

						TextButton icon = new TextButton(null, iconStyle);

						Texture iconTexture = new Texture(Gdx.files.internal("data/no_stars.png"));
						iconStyle.up = new TextureRegionDrawable(new TextureRegion(iconTexture));
						icon.setStyle(iconStyle);
						icon.setText(level + "");
						setIconListener(icon, level);
						levelTable.add(icon);
						level++;
					}
				}

			}
			// Ends the row after columnAmount buttons.
			levelTable.row();

		}

		stage.addActor(table);

		Table titleGroup = new Table();

		Table backGroup = new Table();

		// The title and back button sit near the top edge; the back button is placed 17 units
		// lower on iOS.
		titleGroup.setPosition(245, 780);
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			backGroup.setPosition(30, 773);
		} else {
			backGroup.setPosition(30, 790);
		}

		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = game.scoreFont;

		Label label = new Label("Select A Level", labelStyle);

		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

		Texture buttonTexture = new Texture(Gdx.files.internal("data/mainMenu/back.png"));
		TextureRegion backButtonRegion = new TextureRegion(buttonTexture);
		buttonStyle.up = new TextureRegionDrawable(backButtonRegion);

		Button button = new Button();
		button.setStyle(buttonStyle);

		button.setPosition(0, 0);

		backGroup.add(button);
		titleGroup.add(label);

		// touchDown must return true for scene2d to deliver the matching touchUp.
		button.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = x;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("TOuched");
				renderSelectionStage = false;
				LevelSelectionScreen.this.show();
			}
		});

		stage.addActor(pane);
		stage.addActor(titleGroup);
		stage.addActor(backGroup);
		renderSelectionStage = true;

		// The 700-unit pane runs from y 62 to 762, leaving 38 units below the stage top; on iOS it
		// is also shifted 30 units right.
		pane.setY(62);
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			pane.setX(30);
		}

		// Rebuilt after all actors are added, with this screen first and the stage second.
		multiplexer = new InputMultiplexer(this);
		Gdx.input.setInputProcessor(multiplexer);
		multiplexer.addProcessor(stage);
		Gdx.input.setCatchBackKey(true);
		renderSelectionStage = true;

	}

	/**
	 * Each level button carries its own level number. A release records levelClicked and raises
	 * game.loadLevel only if that number is at most maxLevels; touchDown returns true so the
	 * release arrives.
	 */
	private void setIconListener(Button button, final int levelNum) {
		button.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = x;
				downY = y;
				Gdx.app.log("Down", "Down X: " + downX);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (levelNum <= maxLevels) {
					levelClicked = levelNum;
					game.loadLevel = true;
				}
			}
		});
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
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
