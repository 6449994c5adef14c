/*
 * A pooled jelly sprite with a colour type, a selected flag and a link to the game for tweening,
 * sounds and the texture atlas. moveTo animates it through Accessor on the game's tween manager,
 * and remove only plays a sound. reset, called when the sprite goes back to a libGDX Pool, swaps
 * its region to the atlas image for its type.
 */
package com.dorvanor.jellypop.underwatercandypop.match3test;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

public class GameObject extends Sprite implements Pool.Poolable{

	public enum Type{
		BLUE, GREEN, RED, ORANGE, PURPLE
	}
	
	public Type objectType;
	public boolean selected= false;
	private MyGdxGame game;
	
	public GameObject(TextureRegion region, MyGdxGame gm) {
		super(region);
		this.game = gm;
	}
	
	/**
	 * Tweens x and y together to the given point over a duration of 1, in whatever time unit
	 * game.tweenManager is updated with; nothing moves unless that manager is updated.
	 */
	public void moveTo(int changeX, int changeY){
		Tween.to(this, Accessor.POSITION_XY, 1)
		.target(changeX, changeY)
		.start(game.tweenManager);
	}

	/**
	 * Returns this same instance, not a copy.
	 */
	public GameObject newObject(){
		return this;
	}
	
	public void setSelected(boolean selected){
		this.selected = selected;
	}

	public Type getType() {
		return objectType;
	}

	public void setType(Type type) {
		this.objectType = type;
	}
	
	public void remove(){
		if (game.sound) {
			game.objectRemovedSound.play();
		}
	}

	/**
	 * A null type leaves the current region unchanged.
	 */
	@Override
	public void reset() {
		if (objectType == Type.BLUE) {
			setRegion(new TextureRegion(game.jellyAtlas.findRegion("blue_jelly2")));
		} else if (objectType == Type.RED) {
			setRegion(new TextureRegion(game.jellyAtlas.findRegion("red_jelly2")));
		} else if (objectType == Type.ORANGE) {
			setRegion(new TextureRegion(game.jellyAtlas.findRegion("orange_jelly2'")));
		} else if (objectType == Type.GREEN) {
			setRegion(new TextureRegion(game.jellyAtlas.findRegion("grenn_jelly2")));
		} else if (objectType == Type.PURPLE) {
			setRegion(new TextureRegion(game.jellyAtlas.findRegion("purple_jelly2")));
		}
	}
}
