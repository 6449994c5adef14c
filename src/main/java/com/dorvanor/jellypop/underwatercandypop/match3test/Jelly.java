/*
 * A scene2d actor that loads its own blue jelly texture on construction and draws it at the
 * actor's position at the texture's full size, ignoring the alpha argument.
 */
package com.dorvanor.jellypop.underwatercandypop.match3test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Jelly extends Actor{

	TextureRegion region;

	public Jelly(){
		Texture blueJelly = new Texture(Gdx.files.internal("data/blue_jelly.png"));
		region = new TextureRegion(blueJelly);
	}

	@Override
	public void draw(Batch batch, float alpha) {
		batch.draw(region, getX(), getY());
	}
	
}
