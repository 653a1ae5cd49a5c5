/*
 * Receives the daily INTENT_HP_ANTHEM_WAKEUP broadcast that FullScreenActivity schedules with
 * AlarmManager and opens the full screen, which then opens its curtains and plays the chant as on
 * any launch.
 */
package bys.widgets.hpanthem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakeUpReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A receiver has no task of its own, so the activity starts in a new one.
		Intent fullScreen = new Intent(context, FullScreenActivity.class);
		fullScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(fullScreen);
	}
}
