package com.dorvanor.jellypop.underwatercandypop.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.dorvanor.jellypop.underwatercandypop.MainActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's parts that this machine lacks, so that MainActivity runs under Robolectric as on a
 * device: a GL20 stand-in for the GPU (shaders compile, programs link, names are handed out,
 * nothing is drawn), the render thread's part (the surface size once, then a frame at a time on
 * Robolectric's clock), touches given to the game view, and the media info that a device's
 * decoder would give R.raw.music.
 */
public class GameHost {

	public final MainActivity activity;
	public final View gameView;
	private final AndroidGraphics graphics;
	private final GL10 gl10;
	private long downTime;

	public GameHost() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.setupActivity(MainActivity.class);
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
}
