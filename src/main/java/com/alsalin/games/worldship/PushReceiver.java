package com.alsalin.games.worldship;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the local notification scheduled by Worldship.send ("TUISONG" broadcast). Its id is the
 * id extra, so Worldship.cancel(id) removes it; a tap opens the game.
 */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int id = Integer.parseInt(intent.getStringExtra("id"));
		Intent it = context.getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("package_name"));
		PendingIntent pi = PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification.Builder(context)
				.setSmallIcon(Integer.parseInt(intent.getStringExtra("icon")))
				.setContentTitle(intent.getStringExtra("app_name"))
				.setContentText(intent.getStringExtra("msg"))
				.setContentIntent(pi)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, n);
	}
}
