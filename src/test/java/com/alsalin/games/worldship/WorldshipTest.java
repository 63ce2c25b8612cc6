/*
 * Checks what launching Worldship sets up and how it reacts to pause, resume, the back key and
 * destroy. SDK and Lua calls are read from the log, and the GL view's config sizes are read by
 * reflection.
 */
package com.alsalin.games.worldship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.PowerManager;
import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

public class WorldshipTest extends GameTest {

	@Test
	public void start() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted before launch must be gone afterward, so start-up clears the app's
		// notifications.
		nm.notify(7, new Notification());
		launch();

		assertSame(game, Worldship.instance);
		assertTrue(logs("VstarGameSDK").contains("initSDK 47 true"));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("Worldship", Worldship.app_name);
		assertEquals(0, shadowOf(nm).size());
		// Scale is screen pixels over the 1136x640 design size, compared exactly (delta 0). A
		// 568-pixel-wide display gives 0.5.
		assertEquals(game.getWindowManager().getDefaultDisplay().getWidth() / 1136f, Worldship.m_scaleX, 0);
		assertEquals(game.getWindowManager().getDefaultDisplay().getHeight() / 640f, Worldship.m_scaleY, 0);

		GLSurfaceView view = Worldship.getGLSurfaceView();
		assertTrue(view.isAttachedToWindow());
		// The GL view's private chooser keeps the requested sizes. The expected values mean RGB
		// 5-6-5, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		int[] config = new int[6];
		String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
		for (int i = 0; i < names.length; i++) {
			config[i] = ReflectionHelpers.getField(chooser, names[i]);
		}
		assertEquals("[5, 6, 5, 0, 16, 8]", Arrays.toString(config));
		assertTrue(Worldship.m_webLayout.isAttachedToWindow());
	}

	@Test
	public void pauseAndResume() {
		launch();
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		controller.pause();
		assertFalse(first.isHeld());
		controller.resume();
		// Pause releases the wake lock, and resume acquires a new one rather than reacquiring the
		// first.
		assertNotSame(first, ShadowPowerManager.getLatestWakeLock());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// "gameOnResume 1" reaches Lua only after setLuaInit, so resumes before then send nothing
		// to Lua.
		assertFalse(logs("Lua").contains("gameOnResume 1"));

		Worldship.setLuaInit();
		controller.pause().resume();
		assertTrue(logs("Lua").contains("gameOnResume 1"));
		assertTrue(logs("VstarGameSDK").containsAll(Arrays.asList("onPause", "onResume")));

		// The back key is not consumed (false) and does not close the activity.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(game.isFinishing());

		controller.pause().stop().destroy();
		assertTrue(logs("VstarGameSDK").contains("destroy"));
	}
}
