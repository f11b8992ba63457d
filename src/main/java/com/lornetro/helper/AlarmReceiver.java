/*
 * Turns an alarm broadcast into a prayer-time status-bar notification. onReceive reads the alarm
 * ID and Fajr flag from the intent and the azan, mute and vibrate preferences from AppSettings
 * into fields. It then calls showNotification, which reads only those fields, so they must be set
 * first.
 */
package com.lornetro.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lornetro.settings.AppSettings;
import com.lornetro.qibladirection.R;
import com.lornetro.qibladirection.SplashActivity;

public class AlarmReceiver extends BroadcastReceiver {

	int azanIndex, alarmId;
	Boolean muted, vibrate, isFajar;
	Context context;
	AppSettings settings;
	String[] prayerNames = { "Fajar Prayer Time", "Duhur Prayer Time",
			"Asar Prayer Time", "Maghrib Prayer Time", "Isha Prayer Time",
			"Sunrise Time" };

	public void showNotification() {
		// Invoking the default notification service
		int notificationId = alarmId;

		Intent openNewActivityIntent = new Intent(context, SplashActivity.class);
		openNewActivityIntent.putExtra("notificationID", notificationId);

		// The alarm ID serves as both request code and notification ID, so each prayer gets its
		// own PendingIntent and a repeat alarm replaces its earlier notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				notificationId, openNewActivityIntent, 0);
		NotificationManager nmanager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// alarmId is 1-based: ID 1 gives the Fajar title and 6 gives Sunrise, while any ID outside
		// 1..6 throws ArrayIndexOutOfBoundsException.
		Notification notification = new Notification(R.drawable.ic_launcher,
				prayerNames[alarmId - 1], System.currentTimeMillis());
		notification.setLatestEventInfo(context,
				prayerNames[alarmId - 1],
				context.getResources().getString(R.string.qibla_connect),
				pendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (vibrate && !muted) {
			notification.defaults = Notification.DEFAULT_VIBRATE
					| Notification.DEFAULT_SOUND;
		} else if (!muted) {
			int soundId = 0;
			// Azan index 3 plays for every prayer; with any other index a Fajr alarm uses sound 4,
			// so index 2 with CHKFAJAR true plays azan_4.
			if (azanIndex != 3)
				soundId = (isFajar == true) ? 4 : azanIndex;
			else
				soundId = azanIndex;

			notification.sound = Uri
					.parse("android.resource://com.lornetro.qibladirection/raw/azan_"
							+ soundId);

			notification.defaults |= Notification.DEFAULT_VIBRATE;

		} else {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		nmanager.notify(notificationId, notification);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// A missing or non-numeric ID extra makes parseInt throw, so no notification is shown.
		alarmId = Integer.parseInt(intent.getStringExtra("ID"));
		isFajar = intent.getBooleanExtra("CHKFAJAR", false);
		settings = new AppSettings(context);
		azanIndex = settings.getAzanIndex();
		muted = settings.isMuted();
		vibrate = settings.isVibrate();
		showNotification();
	}

}
