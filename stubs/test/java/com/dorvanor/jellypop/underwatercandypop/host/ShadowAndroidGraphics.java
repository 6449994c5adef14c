package com.dorvanor.jellypop.underwatercandypop.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's GPU check, which this machine can't answer: EGL loads outside Robolectric's
 * sandbox, so AndroidGraphics is told that GL ES 2 is there. GameHost hands it a GL20 stand-in.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
