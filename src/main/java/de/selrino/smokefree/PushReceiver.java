/*
 * Handles the two cloud messaging broadcasts the app receives. A registration result has its token
 * written to the private file pushSave. An incoming message is shown as a notification that opens
 * MainActivity when tapped.
 */
package de.selrino.smokefree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.FileOutputStream;
import java.io.IOException;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			String token = intent.getStringExtra("registration_id");
			// A registration broadcast without a token, such as a failed one, leaves any token
			// saved earlier untouched.
			if (token != null) {
				String FILENAME = "pushSave";
				try {
					// MODE_PRIVATE replaces the file, so only the latest token is kept.
					FileOutputStream fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
					fos.write(token.getBytes());
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			Intent overviewScreen = new Intent(context, MainActivity.class);
			Notification nachricht = new Notification.Builder(context)
					.setSmallIcon(R.drawable.star_yellow)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(intent.getStringExtra("message"))
					.setContentIntent(PendingIntent.getActivity(context, 0, overviewScreen, 0))
					.setAutoCancel(true)
					.build();
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 1 makes each new message replace the previous notification instead of
			// stacking.
			manager.notify(1, nachricht);
		}
	}
}
