/*
 * Builds the main menu for a 480x800 virtual screen, plus an options overlay, each on its own
 * scene2d Stage sharing one camera. show() constructs the menu stage once and rebuilds the options
 * stage on every call; render() draws the menu stage and, while optionsShown is true, the options
 * stage on top of it. showOptions and closeOptions flip that flag and move input to the matching
 * stage, so only the visible layer reacts to touches. The sound and music toggles write the shared
 * flags on the game object and save them to preferences under the keys the game reads at startup.
 */
package com.dorvanor.jellypop.underwatercandypop.match3test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class MainMenuScreen implements Screen {

	/**
	 * Guards show() so the menu stage and its textures are built only on the first call; later
	 * calls only take input back.
	 */
	private boolean alreadyCreated = false;
	private Stage stage;
	private Stage optionsStage;
	private MyGdxGame game;
	private OrthographicCamera camera;
	private Array<Sprite> sprites;
	public LevelSelectionScreen levelSelection;
	/**
	 * Static, so the running game screen can be reached without a menu reference; it is replaced
	 * with a new instance on each Play press.
	 */
	public static GameScreen gameScreen;
	
	/**
	 * Read by render to decide whether the options stage is drawn; set by showOptions and cleared
	 * by closeOptions.
	 */
	public boolean optionsShown;
	
	public MainMenuScreen(MyGdxGame gm){
		this.game = gm;
	}
	@Override
	public void render(float delta) {
		game.batch.setProjectionMatrix(camera.combined);   
		camera.update();
		game.batch.begin();
		stage.draw();
		stage.act();
		// Drawing after the menu stage puts the overlay on top; the menu stage still acts
		// underneath but gets no input while the options are open.
		if(optionsShown){
			optionsStage.draw();
			optionsStage.act();
		}
		game.batch.end();
	}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void show() {
		
		// On the first visit a y-up camera covers 0..480 by 0..800, and the StretchViewport scales
		// that area to the window whatever its aspect ratio.
		if(!alreadyCreated){
			camera = new OrthographicCamera();
			camera.setToOrtho(false, 480, 800);
			stage = new Stage(new StretchViewport(480, 800, camera));
			// Input must go to the menu stage before any button can fire.
			Gdx.input.setInputProcessor(stage);
			sprites = new Array<Sprite>();
			
			
			Image bg = new Image (new TextureRegion (new Texture (Gdx.files.internal("data/mainMenu/main_background.jpg"))));
			
			Button playButton = new Button();
			Button.ButtonStyle playStyle = new Button.ButtonStyle();
			playStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/play.png"))));
			playButton.setStyle(playStyle);
			// Pressing Play starts a new GameScreen with 1 as its second argument and switches to
			// it; returning false means this listener gets no later events for this touch.
			playButton.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					
					gameScreen = new GameScreen(game, 1);
					game.setScreen(gameScreen);
					if(game.sound)
						game.objectRemovedSound.play();
					return false;
				}
			});
			
			Button moreGamesButton = new Button();
			Button.ButtonStyle moreGamesBtnStyle = new Button.ButtonStyle();
			moreGamesBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/moregames.png"))));
			moreGamesButton.setStyle(moreGamesBtnStyle);
			moreGamesButton.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {

					game.adManager.openMoreGamesURL();
					if(game.sound)
						game.objectRemovedSound.play();

					return false;
				}
			});
			
			Button rateUsButton = new Button();
			Button.ButtonStyle rateUsBtnStyle = new Button.ButtonStyle();
			rateUsBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/rateus.png"))));
			rateUsButton.setStyle(rateUsBtnStyle);
			rateUsButton.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					
					game.adManager.openRateURL();
					if(game.sound)
						game.objectRemovedSound.play();
					return false;
				}
			});
			
			Button optionsButton = new Button();
			Button.ButtonStyle optionsStyle = new Button.ButtonStyle();
			optionsStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/options.png"))));
			optionsButton.setStyle(optionsStyle);
			optionsButton.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					
					showOptions();
					
					if(game.sound)
						game.objectRemovedSound.play();
					return false;
				}
			});
			
			
			
			// Fills the stage and stacks Play, Rate Us and More Games in a centred column, one per
			// row.
			Table buttonsTable = new Table();
			buttonsTable.setFillParent(true);
			buttonsTable.add(playButton);
			buttonsTable.row();
			buttonsTable.add(rateUsButton);
			buttonsTable.row();
			buttonsTable.add(moreGamesButton);
			
			
			Button soundButton = new Button();
			Button musicButton = new Button();
			Button.ButtonStyle soundBtnStyle = new Button.ButtonStyle();
			Button.ButtonStyle musicBtnStyle = new Button.ButtonStyle();
			
			// The first toggle images follow the flags loaded from preferences; for example, sound
			// saved as false shows sound_off.png.
			if(game.sound){
				soundBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/sound_on.png"))));
			}
			else{
				soundBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/sound_off.png"))));
			}
			
			if(game.music){
				musicBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/music_on.png"))));
			}
			else{
				musicBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/music_off.png"))));
			}
			
			soundButton.setStyle(soundBtnStyle);
			musicButton.setStyle(musicBtnStyle);
			
			// Each tap disposes the texture behind the current image, swaps in the opposite image,
			// flips game.sound and flushes it to preferences. The button reads style.up when it
			// draws, so replacing the drawable changes the image without another setStyle call.
			// The click sound plays after the flip, so it is heard only when sound is being turned
			// on.
			soundButton.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					
					((TextureRegionDrawable) soundBtnStyle.up).getRegion().getTexture().dispose();
					if(game.sound){
						soundBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/sound_off.png"))));
						game.sound = false;
						game.prefs.putBoolean("sound", game.sound);
						game.prefs.flush();
					}
					else{
						soundBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/sound_on.png"))));
						game.sound = true;
						game.prefs.putBoolean("sound", game.sound);
						game.prefs.flush();
					}
					
					if(game.sound)
						game.objectRemovedSound.play(); return false; }
			});
			
			// Same swap as the sound toggle, applied to game.music; no click sound is played here.
			musicButton.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					
					((TextureRegionDrawable) musicBtnStyle.up).getRegion().getTexture().dispose();
					if(game.music){
						musicBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/music_off.png"))));
						game.music = false;
						game.prefs.putBoolean("music", game.music);
						game.prefs.flush();
					}
					else{
						musicBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/music_on.png"))));
						game.music = true;
						game.prefs.putBoolean("music", game.music);
						game.prefs.flush();
					}
					
					return false;}
			});
			
			Table soundsTable = new Table();
			soundsTable.add(soundButton);
			soundsTable.add(musicButton);
			// Positions are in the 480x800 virtual coordinates, which puts the toggle row in the
			// lower part of the screen.
			soundsTable.setPosition(250, 215);
			// Actors draw in the order they are added, so the background goes first and the tables
			// go over it.
			stage.addActor(bg);
			stage.addActor(soundsTable);
			
			stage.addActor(buttonsTable);
			
			
			alreadyCreated = true;
		}
		else{
			// Coming back from another screen leaves input with that screen, so it is pointed back
			// at the menu stage.
			Gdx.input.setInputProcessor(stage);
		}
		
		
		
		// Runs on every show, so the options stage and its toggle images are rebuilt from the
		// current sound and music flags.
		createOptions();
		
		
	}

	@Override
	public void hide() {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}


	private void createOptions() {
		
		// Shares the menu camera, so both stages map the same 480x800 area; the background panel
		// fills the stage, and the toggles and back button are separate tables placed by absolute
		// position.
		optionsStage = new Stage(new StretchViewport(480, 800, camera));
		Table background = new Table();
		background.setFillParent(true);
		Image bg = new Image (new TextureRegion (new Texture (Gdx.files.internal("data/mainMenu/options_menu.png"))));
		
		background.add(bg);
		
		
		Button soundButton = new Button();
		Button musicButton = new Button();
		Button.ButtonStyle soundBtnStyle = new Button.ButtonStyle();
		Button.ButtonStyle musicBtnStyle = new Button.ButtonStyle();
		
		if(game.sound){
			soundBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/sound_on.png"))));
		}
		else{
			soundBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/sound_off.png"))));
		}
		
		if(game.music){
			musicBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/music_on.png"))));
		}
		else{
			musicBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/music_off.png"))));
		}
		
		
		soundButton.setStyle(soundBtnStyle);
		musicButton.setStyle(musicBtnStyle);
		
		// Same dispose, swap, flip and flush sequence as the menu's sound toggle, applied to this
		// stage's own style object.
		soundButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				
				((TextureRegionDrawable) soundBtnStyle.up).getRegion().getTexture().dispose();
				if(game.sound){
					soundBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/sound_off.png"))));
					game.sound = false;
					game.prefs.putBoolean("sound", game.sound);
					game.prefs.flush();
				}
				else{
					soundBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/sound_on.png"))));
					game.sound = true;
					game.prefs.putBoolean("sound", game.sound);
					game.prefs.flush();
				}
				
				if(game.sound)
					game.objectRemovedSound.play(); return false; }
		});
		
		musicButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				
				((TextureRegionDrawable) musicBtnStyle.up).getRegion().getTexture().dispose();
				if(game.music){
					musicBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/music_off.png"))));
					game.music = false;
					game.prefs.putBoolean("music", game.music);
					game.prefs.flush();
				}
				else{
					musicBtnStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/music_on.png"))));
					game.music = true;
					game.prefs.putBoolean("music", game.music);
					game.prefs.flush();
				}
				
				return false;}
		});
		
		Button backButton = new Button();
		Button.ButtonStyle backStyle = new Button.ButtonStyle();
		
		backStyle.up = new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/mainMenu/back.png"))));
		backButton.setStyle(backStyle);
		// Back closes the overlay; the click sound comes from closeOptions.
		backButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				
				closeOptions();
				
				return false;
			}
		});
		
		Table buttonTable = new Table();
		Table backTable = new Table();
		
		buttonTable.add(soundButton);
		buttonTable.add(musicButton);
		backTable.add(backButton);
		

		optionsStage.addActor(background);
		optionsStage.addActor(buttonTable);
		optionsStage.addActor(backTable);
		
		
		// In virtual coordinates this places the back button near the top right and the toggles
		// mid-screen.
		backTable.setPosition(400, 680);
		buttonTable.setPosition(250, 400);
		
	}

	/**
	 * Hides the overlay and hands input back to the menu stage, playing the click sound when sound
	 * is on.
	 */
	public void closeOptions() {
		optionsShown = false;
		Gdx.input.setInputProcessor(stage);
		if(game.sound)
			game.objectRemovedSound.play();
	}

	/**
	 * Input moves to the options stage, so taps no longer reach the menu buttons underneath.
	 */
	private void showOptions() {
		optionsShown = true;
		Gdx.input.setInputProcessor(optionsStage);
	}
	
	
	
}
