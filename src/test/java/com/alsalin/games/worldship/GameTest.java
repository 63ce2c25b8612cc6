/*
 * Base for the Robolectric tests. launch() runs Worldship through create, start and resume and
 * keeps the controller for later lifecycle steps. logs() turns one tag's log entries into message
 * text, which is how tests see Lua and SDK calls.
 */
package com.alsalin.games.worldship;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts Worldship as Android does and reads what the engine and SDK stand-ins logged. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<Worldship> controller;
	protected Worldship game;

	protected void launch() {
		// The field is static and outlives a test in the same JVM, so it is reset here so that no
		// earlier test's value carries into this launch.
		Worldship.isVideoBack = false;
		controller = Robolectric.buildActivity(Worldship.class).setup();
		game = controller.get();
	}

	protected static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
