/*
 * Lets the Universal Tween Engine read and write a GameObject's position: tween type 1, 2 or 3
 * selects x, y or both, and getValues returns how many floats it filled.
 */
package com.dorvanor.jellypop.underwatercandypop.match3test;

import aurelienribon.tweenengine.TweenAccessor;

public class Accessor implements TweenAccessor<GameObject> {

	public static final int POSITION_X = 1;
	public static final int POSITION_Y = 2;
	public static final int POSITION_XY = 3;

	@Override
	public int getValues(GameObject target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case POSITION_X:
			returnValues[0] = target.getX();
			return 1;
		case POSITION_Y:
			returnValues[0] = target.getY();
			return 1;
		case POSITION_XY:
			returnValues[0] = target.getX();
			returnValues[1] = target.getY();
			return 2;
		// An unknown type trips the assert only when assertions are enabled; otherwise getValues
		// returns -1 and setValues leaves the target unchanged.
		default:
			assert false;
			return -1;
		}
	}

	@Override
	public void setValues(GameObject target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case POSITION_X:
			target.setX(newValues[0]);
			break;
		case POSITION_Y:
			target.setY(newValues[0]);
			break;
		case POSITION_XY:
			target.setX(newValues[0]);
			target.setY(newValues[1]);
			break;
		default:
			assert false;
		}
	}

}
