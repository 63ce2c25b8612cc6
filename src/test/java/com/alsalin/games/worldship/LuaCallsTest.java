/*
 * Drives the static methods that Worldship exposes to Lua and checks their effects through
 * Robolectric shadows: started intents, web view layout and client, dialogs, scheduled alarms and
 * posted notifications, plus the lines logged under "Lua" and "VstarGameSDK". Each test calls
 * launch() before any Worldship call.
 */
package com.alsalin.games.worldship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.vstargame.zjdgsg.R;

import java.security.Permission;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class LuaCallsTest extends GameTest {

	@Test
	public void deviceInfo() {
		launch();
		assertEquals("Worldship", Worldship.getApplicationName());
		assertEquals("com.vstargame.zjdgsg", Worldship.appPackageName());
		// The two calls must give different values, so getUUID makes a fresh id on each call.
		// UUID.fromString throws on text that is not a UUID, which fails the test.
		assertNotEquals(UUID.fromString(Worldship.getUUID()), UUID.fromString(Worldship.getUUID()));
		assertEquals(Build.MODEL, Worldship.getDeviceName());
	}

	@Test
	public void turnToPageOpensTheBrowser() {
		launch();
		Worldship.turnToPage("http://example.com/news");
		Intent it = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://example.com/news", it.getDataString());
	}

	@Test
	public void openWebviewShowsThePanelUntilLoaded() {
		launch();
		Worldship.openWebview("http://example.com/event");
		WebView web = Worldship.m_webView;
		// The web view sits two levels below m_webLayout, so its direct parent is an inner
		// container, not the layout itself.
		assertSame(Worldship.m_webLayout, web.getParent().getParent());
		assertEquals("http://example.com/event", shadowOf(web).getLastLoadedUrl());
		// Sizes are design units of the 1136x640 screen times the scale. On a display 568 pixels
		// wide, m_scaleX is 0.5 and the width is 356. The (int) cast truncates toward zero, so -5
		// at scale 0.5 gives a top margin of -2, not -3.
		assertEquals((int) (712 * Worldship.m_scaleX), Worldship.m_webLayout.getLayoutParams().width);
		assertEquals((int) (472 * Worldship.m_scaleY), Worldship.m_lytp.height);
		assertEquals((int) (-5 * Worldship.m_scaleY), Worldship.m_lytp.topMargin);
		// The shadow WebView only records the URL, so the test calls the client's onPageFinished
		// itself to end the load. That call must hide the dialog shown while the page loads.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.com/event");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openHelpViewKeepsLinksInThePanelButTel() {
		launch();
		Worldship.openHelpView("http://example.com/help");
		WebView web = Worldship.m_webView;
		assertEquals((int) (870 * Worldship.m_scaleX), Worldship.m_lytp.width);
		assertEquals((int) (2 * Worldship.m_scaleY), Worldship.m_lytp.topMargin);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A true return means the client took the URL. For an ordinary link, the client loads it
		// into the same panel, as the last loaded URL shows.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com/help/2"));
		assertEquals("http://example.com/help/2", shadowOf(web).getLastLoadedUrl());
		// A tel: link is also taken, but it is not loaded into the panel, so the last URL stays at
		// the help page.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:12345"));
		assertEquals("http://example.com/help/2", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void removeWebViewClosesThePanel() {
		launch();
		Worldship.openWebview("http://example.com/event");
		Worldship.removeWebView();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(Worldship.m_topLayout.getParent());
		assertTrue(shadowOf(Worldship.m_webView).wasDestroyCalled());
		// Focus returns to the GL view, so key events reach the game view again after the panel is
		// removed.
		assertTrue(Worldship.getGLSurfaceView().isFocused());
	}

	@Test
	public void playVideoSendsMovieCallBackOnceBack() {
		launch();
		Worldship.playVideo4Android("file:///sdcard/intro.mp4", "skip");
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		// Request code 1 comes back later in the SDK log as "handlerResult 1 0", where 0 is
		// RESULT_CANCELED.
		assertEquals(1, started.requestCode);

		// A VideoActivity built from the same intent shows what the video screen gets. Its content
		// root holds one RelativeLayout with the VideoView first and the skip image second.
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started.intent).setup().get();
		ViewGroup content = video.findViewById(android.R.id.content);
		RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
		VideoView view = (VideoView) layout.getChildAt(0);
		assertEquals("file:///sdcard/intro.mp4", shadowOf(view).getVideoURIString());
		ImageView skip = (ImageView) layout.getChildAt(1);
		// performClick returns true only when a click listener ran, so the skip listener is still
		// set on the second tap. Either way, the activity ends finishing.
		assertTrue(skip.performClick());
		assertTrue(skip.performClick());
		assertTrue(video.isFinishing());

		// A second instance checks the other way out: reaching the end of the video through
		// onCompletion also finishes the activity.
		VideoActivity ended = Robolectric.buildActivity(VideoActivity.class, started.intent).setup().get();
		ended.onCompletion(null);
		assertTrue(ended.isFinishing());

		// The result is delivered once, and then pause/resume runs twice. The single
		// "movieCallBack 1" line (callLuaGlobalFunctionWithString with name "movieCallBack" and
		// value "1") proves the callback goes out once, not once per resume.
		shadowOf(game).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		controller.pause().resume();
		controller.pause().resume();
		assertEquals(1, Collections.frequency(logs("Lua"), "movieCallBack 1"));
		assertTrue(logs("VstarGameSDK").contains("handlerResult 1 0"));
	}

	@Test
	public void restartSetsTheAlarmExitsAndTheReceiverStartsTheGame() throws Exception {
		launch();
		AlarmManager am = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		long before = System.currentTimeMillis();
		// restart() ends the process with System.exit. A SecurityManager whose checkExit throws
		// turns that exit into a catchable exception. checkPermission is overridden empty so every
		// other check passes, including setting the manager back to null in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Worldship.restart();
			fail("restart() did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// RTC counts wall-clock time and does not wake the device. The trigger must lie about 100
		// ms ahead of the call: between before+100 and now+100.
		assertTrue(alarm.getTriggerAtMs() >= before + 100 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 100);

		// Firing the PendingIntent and idling the main looper delivers the broadcast. The started
		// intent then matches what RestartReceiver builds: the launch intent with
		// FLAG_ACTIVITY_NEW_TASK, which Android needs when starting an activity from a
		// non-activity context.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals(Worldship.class.getName(), again.getComponent().getClassName());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void sendSchedulesByIdMode() {
		TimeZone zone = TimeZone.getDefault();
		// Local time is set to 12:xx, so 14:00 and 14:30 are ahead today and 10:00, 10:30 are past.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// %+03d always prints a sign and two digits. A UTC hour of 20 gives "GMT-08:00", and 3
		// gives "GMT+09:00". Both make the local hour 12.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
		try {
			launch();
			AlarmManager am = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
			long now = System.currentTimeMillis();
			// The key set checked below shows which calls are scheduled. Ids 1005 and 2003 fire at
			// today's hour:minute. Their twins 1006 and 2004, whose times have passed, are not
			// scheduled. Id 42 fires the given number of seconds later: 60 gives now + 60000 ms,
			// allowed to be 1000 ms off.
			Worldship.send("daily", 1005, 0, 14, 0);
			Worldship.send("daily past", 1006, 0, 10, 0);
			Worldship.send("timed", 2003, 0, 14, 30);
			Worldship.send("timed past", 2004, 0, 10, 30);
			Worldship.send("later", 42, 60, 0, 0);
			Map<String, Long> times = new HashMap<>();
			Intent in = null;
			// Ids and trigger times are read back from each alarm's saved intent. The intent
			// carrying "daily" is kept so its extras can be checked against what PushReceiver
			// reads.
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
				Intent saved = shadowOf(alarm.operation).getSavedIntent();
				times.put(saved.getStringExtra("id"), alarm.getTriggerAtMs());
				in = "daily".equals(saved.getStringExtra("msg")) ? saved : in;
			}
			assertEquals(Set.of("1005", "2003", "42"), times.keySet());
			assertEquals(at(14, 0), (long) times.get("1005"));
			assertEquals(at(14, 30), (long) times.get("2003"));
			assertEquals(now + 60000, times.get("42"), 1000);
			assertEquals("TUISONG", in.getAction());
			assertEquals("daily", in.getStringExtra("msg"));
			assertEquals("1005", in.getStringExtra("id"));
			assertEquals("Worldship", in.getStringExtra("app_name"));
			assertEquals("com.vstargame.zjdgsg", in.getStringExtra("package_name"));
			// The icon travels as the decimal text of the resource id, because PushReceiver parses
			// it back with Integer.parseInt, as it does the id.
			assertEquals(String.valueOf(R.drawable.icon), in.getStringExtra("icon"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Today's time at hour:min, with seconds and milliseconds zeroed, in the default zone the test
	 * has set. For example, at(14, 30) at 12:10 lies 2 h 20 min ahead.
	 */
	private static long at(int hour, int min) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void sentNotificationShowsAndCancelRemovesIt() throws Exception {
		launch();
		// With a delay of 0 the alarm is due at once. Sending its PendingIntent by hand and idling
		// the looper runs PushReceiver, which posts notification 42.
		Worldship.send("Your fleet is back", 42, 0, 0, 0);
		AlarmManager am = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		shadowOf(am).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(42);
		assertEquals("Worldship", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your fleet is back", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		// The tap intent is the package's launch intent, which resolves to Worldship.
		assertEquals(Worldship.class.getName(), tap.getComponent().getClassName());

		// cancel finds the notification because PushReceiver used the same id, 42, as the
		// notification id.
		Worldship.cancel(42);
		assertNull(shadowOf(nm).getNotification(42));
	}
}
