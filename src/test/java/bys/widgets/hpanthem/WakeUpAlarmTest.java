/*
 * Checks the daily wake-up set from the full screen's alarm panel. It covers the time picker, the
 * time shown, the repeating alarm in Robolectric's AlarmManager shadow, and the saved time and
 * flag that later launches read back. It reuses FullScreenActivityTest's media setup, looper
 * idling and player access. The last test follows the alarm's PendingIntent through WakeUpReceiver
 * to a new full-screen launch that plays the show.
 */
package bys.widgets.hpanthem;

import static bys.widgets.hpanthem.FullScreenActivityTest.addChantMedia;
import static bys.widgets.hpanthem.FullScreenActivityTest.chant;
import static bys.widgets.hpanthem.FullScreenActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class WakeUpAlarmTest {
    FullScreenActivity activity;
    ShadowAlarmManager alarms;

    @Before
    public void launch() {
        addChantMedia();
        // A null intent launches the screen as a plain start, with no wake-up intent.
        activity = launchFullScreen(null);
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    static FullScreenActivity launchFullScreen(Intent intent) {
        return Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
    }

    static String shownTime(FullScreenActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtAlarmTriggerTime)).getText().toString();
    }

    static CheckBox enableAlarm(FullScreenActivity activity) {
        return (CheckBox) activity.findViewById(R.id.chkEnableAlarm);
    }

    SharedPreferences settings() {
        // The preferences name and the keys read below have to match the ones the activity writes
        // for these checks to see its saved values.
        return activity.getSharedPreferences("HPAnthemWidget", FullScreenActivity.MODE_PRIVATE);
    }

    TimePickerDialog openTimePicker() {
        activity.findViewById(R.id.btnChangeAlarmTriggerTime).performClick();
        // The change button opens the time picker, so the most recent dialog is that picker.
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    void pickTime(int hourOfDay, int minute) {
        TimePickerDialog dialog = openTimePicker();
        // Sets the time and presses the positive button, so the activity's time-set callback runs
        // as it would for a user.
        dialog.updateTime(hourOfDay, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The time is the next hourOfDay:minute to come, within a day from now. */
    static void assertNextAt(int hourOfDay, int minute, long millis) {
        // The time must be later than now and at most a day ahead, and must show the given hour
        // and minute in the default time zone. At 20:00, a pick of 18:30 must land at 18:30
        // tomorrow.
        long now = System.currentTimeMillis();
        Calendar actual = Calendar.getInstance();
        actual.setTimeInMillis(millis);
        assertTrue(actual.getTime() + " is not within a day from now",
                millis > now && millis <= now + AlarmManager.INTERVAL_DAY);
        assertEquals(hourOfDay, actual.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, actual.get(Calendar.MINUTE));
    }

    @Test
    public void pickedTimeShowsInTwelveHourFormIsRescheduledAndSaved() {
        // The alarm is enabled first, so each picked time reschedules it. The picker opens in
        // 12-hour mode at the default hour of 6.
        enableAlarm(activity).performClick();
        ShadowTimePickerDialog picker = shadowOf(openTimePicker());
        assertFalse(picker.getIs24HourView());
        assertEquals(6, picker.getHourOfDay());
        pickTime(18, 30);
        // Hour 18 shows as "6:30 PM", and hour 0 below shows as "12:05 AM", not "0:05".
        assertEquals("6:30 PM", shownTime(activity));
        assertNextAt(18, 30, alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertNextAt(18, 30, settings().getLong("WakeUpTime", 0));

        pickTime(0, 5);
        assertEquals("12:05 AM", shownTime(activity));
        assertNextAt(0, 5, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void checkboxSetsDailyWakeUpOrCancelsItAndSavesTheFlag() {
        // Enabling schedules an RTC_WAKEUP alarm repeating every day at the default 6:00 and saves
        // the flag as true, checked against a default of false.
        enableAlarm(activity).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertNextAt(6, 0, alarm.getTriggerAtMs());
        assertTrue(settings().getBoolean("AlarmEnabled", false));

        // A second click cancels every scheduled alarm. Reading the flag against a default of true
        // shows that false was actually written.
        enableAlarm(activity).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(settings().getBoolean("AlarmEnabled", true));

        // A saved time from yesterday must be moved forward to the next occurrence of its hour and
        // minute, within the coming day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        settings().edit().putLong("WakeUpTime", yesterday.getTimeInMillis()).commit();
        // The new launch reads the saved time, and enabling the alarm on it schedules with the
        // shared alarm shadow checked below.
        enableAlarm(launchFullScreen(null)).performClick();
        assertNextAt(yesterday.get(Calendar.HOUR_OF_DAY), yesterday.get(Calendar.MINUTE),
                alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void savedTimeAndFlagComeBackOnTheNextLaunch() {
        // With nothing saved, the panel shows 6:00 AM and the alarm is off.
        assertEquals("6:00 AM", shownTime(activity));
        assertFalse(enableAlarm(activity).isChecked());
        enableAlarm(activity).performClick();
        pickTime(18, 30);

        FullScreenActivity next = launchFullScreen(null);
        assertEquals("6:30 PM", shownTime(next));
        assertTrue(enableAlarm(next).isChecked());
    }

    @Test
    public void wakeUpBroadcastOpensTheFullScreenShow() throws Exception {
        enableAlarm(activity).performClick();
        // Sending the scheduled PendingIntent delivers the wake-up broadcast, and idle(0) runs the
        // queued receiver.
        alarms.getNextScheduledAlarm().operation.send();
        idle(0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), started.getComponent().getClassName());
        // The receiver must add FLAG_ACTIVITY_NEW_TASK because it starts the activity from outside
        // any task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A launch with the receiver's intent plays the show like any other launch: curtains open
        // within 4 s and the chant plays.
        FullScreenActivity woken = launchFullScreen(started);
        idle(4000);
        assertEquals(0, woken.findViewById(R.id.imgSideLeftCurtain).getWidth());
        assertTrue(chant(woken).isPlaying());
    }
}
