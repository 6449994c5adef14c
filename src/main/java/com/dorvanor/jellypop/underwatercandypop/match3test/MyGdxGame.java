/*
 * Holds the resources every screen shares (one SpriteBatch, a tween manager, a font, two sounds,
 * the jelly atlas and saved preferences) and starts on the main menu. create loads the sound and
 * music flags before building the menu, because the menu picks its toggle images from them.
 */
package com.dorvanor.jellypop.underwatercandypop.match3test;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MyGdxGame extends Game {

    public SpriteBatch batch;
    public TweenManager tweenManager;
    public BitmapFont scoreFont;
    public Sound selectedSound;
    public Sound objectRemovedSound;
    public TextureAtlas jellyAtlas;
    public Preferences prefs;
    public boolean loadLevel = false;
    public boolean sound = true;
    public boolean music = true;
    /**
     * Static, so other screens can return to the one menu instance.
     */
    public static MainMenuScreen mainMenu;
    public AdManager adManager;

    public MyGdxGame(AdManager am) {
        adManager = am;
    }

    @Override
    public void create() {
        tweenManager = new TweenManager();
        prefs = Gdx.app.getPreferences("prefs");
        // These keys match the ones the menu toggles write; both default to on when nothing has
        // been saved yet.
        sound = prefs.getBoolean("sound", true);
        music = prefs.getBoolean("music", true);
        scoreFont = new BitmapFont(Gdx.files.internal("data/font.fnt"), Gdx.files.internal("data/font.png"), false);
        selectedSound = Gdx.audio.newSound(Gdx.files.internal("data/select.wav"));
        objectRemovedSound = Gdx.audio.newSound(Gdx.files.internal("data/pop.wav"));
        jellyAtlas = new TextureAtlas(Gdx.files.internal("data/jellies.atlas"));
        batch = new SpriteBatch();
        mainMenu = new MainMenuScreen(this);
        // setScreen calls show on the menu, which builds its stages.
        setScreen(mainMenu);

    }

    @Override
    public void dispose() {
        // super.dispose hides the current screen before the shared resources are released.
        super.dispose();
        batch.dispose();
        scoreFont.dispose();
        selectedSound.dispose();
        objectRemovedSound.dispose();
        jellyAtlas.dispose();
    }

    @Override
    public void render() {
        // Game.render passes each frame to the active screen's render with the frame delta.
        super.render();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

}
