package com.dorvanor.jellypop.underwatercandypop.host;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorvanor.jellypop.underwatercandypop.MainActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's parts that this machine lacks, so that MainActivity runs under Robolectric as on a
 * device: a GL20 stand-in for the GPU (shaders compile, programs link, names are handed out,
 * nothing is drawn), the render thread's part (the surface size once, then a frame at a time on
 * Robolectric's clock), touches given to the game view, and the media info that a device's
 * decoder would give R.raw.music (an hour long: Robolectric's simulated looping of a short track
 * spins when the clock jumps far). It also reads back what the device plays: the music player
 * that MainActivity holds and the sounds that the game's SoundPool has played.
 */
public class GameHost {

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final View gameView;
	private final AndroidGraphics graphics;
	private final GL10 gl10;
	private long downTime;

	public GameHost() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		gameView = graphics.getView();
		InvocationHandler gpu = new InvocationHandler() {
			private int names;

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
					int pname = (Integer) args[1];
					boolean count = pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES;
					((IntBuffer) args[2]).put(0, count ? 0 : 1);
				}
				Class<?> type = method.getReturnType();
				return type == int.class ? ++names : type == boolean.class ? false : type == String.class ? "" : null;
			}
		};
		graphics.setGL20((GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, gpu));
		gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, gpu);
		graphics.onSurfaceChanged(gl10, gameView.getWidth(), gameView.getHeight());
		frame(0);
	}

	/** Lets the given seconds pass on the main thread and Robolectric's clock, then draws a frame. */
	public void frame(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
		graphics.onDrawFrame(gl10);
	}

	/** Gives the game view one touch event at view coordinates x, y; the next frame hands it on. */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		gameView.dispatchTouchEvent(event);
		event.recycle();
		frame(0.02f);
	}

	/** Touches the middle of a stage's actor and lets go. */
	public void tap(Actor actor) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(point);
		touch(MotionEvent.ACTION_DOWN, point.x, point.y);
		touch(MotionEvent.ACTION_UP, point.x, point.y);
	}

	/** The music player that MainActivity holds, or null when it holds none. */
	public MediaPlayer music() {
		Object player = ReflectionHelpers.getField(activity, "myModPlayer");
		return player == null ? null : ReflectionHelpers.<MediaPlayer>getField(player, "player");
	}

	/** How many sounds the game has played through the device's SoundPool. */
	public int soundsPlayed() {
		SoundPool pool = ReflectionHelpers.getField(Gdx.audio, "soundPool");
		return ReflectionHelpers.<List<?>>getField(shadowOf(pool), "playedSounds").size();
	}
}
