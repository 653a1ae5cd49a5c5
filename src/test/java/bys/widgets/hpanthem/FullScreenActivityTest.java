/*
 * Drives the full-screen activity under Robolectric's paused main looper and steps through its
 * timed show by advancing virtual time with idle. The show opens the curtains, plays the chant,
 * cycles images, closes the curtains and finally drops the wake lock. Each test starts from a
 * fresh activity built in launch, after the chant's media is registered so the shadow player knows
 * its length. Helpers read state from view widths and from the resource ids that backgrounds were
 * created from, and reach the player through a private field by reflection.
 */
package bys.widgets.hpanthem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {
    /**
     * Duration the registered media info gives the chant; tests add it to the 4 s opening to reach
     * the point where the chant has ended.
     */
    static final int CHANT_MS = 10000;

    ActivityController<FullScreenActivity> controller;
    FullScreenActivity activity;

    /** Gives the host the chant's media, as a device has it. */
    static void addChantMedia() {
        // Gives the shadow player a 10 s duration and no preparation delay for the chant's
        // resource URI, built from the package and R.raw.chanting as the activity's player
        // requests it.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://bys.widgets.hpanthem/" + R.raw.chanting),
                new ShadowMediaPlayer.MediaInfo(CHANT_MS, 0));
    }

    static void idle(long ms) {
        // Runs every main-looper task due within ms of virtual time, so animations and delayed
        // callbacks fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int drawnFrom(View view) {
        // Reads back the drawable resource id the view's background was created from, so the view
        // has to have a background set from a resource.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Before
    public void launch() {
        addChantMedia();
        // setup() takes the activity through create, start, resume and visible, so the layout has
        // the widths that the curtain checks compare.
        controller = Robolectric.buildActivity(FullScreenActivity.class).setup();
        activity = controller.get();
    }

    static MediaPlayer chant(FullScreenActivity activity) {
        // Reads the activity's private player by field name, so renaming that field breaks every
        // test that uses this.
        return ReflectionHelpers.getField(activity, "mMediaPlayerOhm");
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    View tap(int id) {
        View view = view(id);
        view.performClick();
        return view;
    }

    void selectMenuItem(int id) {
        // Builds a new menu each time and has the activity inflate its options into it, so the
        // item found by id is the activity's own.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    void pressBack() {
        // Sends both halves of a real press, since back handling acts on the key's release.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    boolean curtainsOpen() {
        // Curtains count as open once the left one has collapsed to zero width.
        return view(R.id.imgSideLeftCurtain).getWidth() == 0;
    }

    boolean curtainsClosed() {
        // Closed means the left curtain spans at least half the frame; with a 480 px frame it must
        // be 240 px or wider.
        return view(R.id.imgSideLeftCurtain).getWidth() >= view(R.id.FrameAndImageHolder).getWidth() / 2;
    }

    @Test
    public void showOpensChantsCyclesThenClosesAndSleeps() {
        // The frame width check keeps curtainsClosed from passing on 0 >= 0 before layout.
        assertTrue(view(R.id.FrameAndImageHolder).getWidth() > 0 && curtainsClosed());

        // After 4 s the curtains are open, the chant plays with a glowing ohm, and a wake lock is
        // held.
        idle(4000);
        assertTrue(curtainsOpen());
        assertEquals(0, view(R.id.imgSideRightCurtain).getWidth());
        assertTrue(chant(activity).isPlaying());
        assertEquals(R.drawable.glowing_ohm, drawnFrom(view(R.id.imgOhm)));
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        int image = drawnFrom(view(R.id.ActivityGodImage));
        int topCurtain = drawnFrom(view(R.id.imgTopCurtain));
        // Five seconds later both the god image and the top curtain must show a different
        // drawable.
        idle(5000);
        assertNotEquals(image, drawnFrom(view(R.id.ActivityGodImage)));
        assertNotEquals(topCurtain, drawnFrom(view(R.id.imgTopCurtain)));

        // After the chant's 10 s plus 7 s of closing, the curtains are shut and the placeholder ad
        // is shown. The player is paused rather than released, and the wake lock is still held.
        idle(CHANT_MS + 7000);
        assertTrue(curtainsClosed());
        TextView ad = (TextView) view(R.id.ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad", ad.getText().toString());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(chant(activity)).getState());
        assertEquals(R.drawable.not_glowing_ohm, drawnFrom(view(R.id.imgOhm)));
        assertTrue(wakeLock.isHeld());

        // A further 30 s with the curtains closed lets the wake lock go.
        idle(30000);
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void closingReleasesPlayerAndWakeLockAndStopsTheShow() {
        idle(4000);
        MediaPlayer player = chant(activity);
        // Teardown must leave the player in END, meaning released, and the wake lock no longer
        // held.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The image sampled 5 s after teardown must not change over the next 20 s, proving the
        // cycling stopped.
        idle(5000);
        int image = drawnFrom(view(R.id.ActivityGodImage));
        idle(20000);
        assertEquals(image, drawnFrom(view(R.id.ActivityGodImage)));
    }

    @Test
    public void godImageTapChangesImageOrAboutOneInElevenOpensStore() {
        int storeVisits = 0;
        // Each of 330 taps either opens the store page or shows one of the ten images after
        // hpcl_image1. At one in eleven, about 30 store visits are expected, and the 10 to 60
        // bound leaves room for chance.
        for (int i = 0; i < 330; i++) {
            int image = drawnFrom(tap(R.id.ActivityGodImage));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("market://details?id=bys.tool.emi.screens", started.getDataString());
                storeVisits++;
            } else {
                assertTrue(image > R.drawable.hpcl_image1 && image <= R.drawable.hpcl_image1 + 10);
            }
        }
        assertTrue("store visits: " + storeVisits, storeVisits >= 10 && storeVisits <= 60);
    }

    @Test
    public void ohmTapPausesAndResumesTheChant() {
        idle(4000);
        // The first tap pauses the chant and dims the ohm; the second resumes it and restores the
        // glow.
        assertEquals(R.drawable.not_glowing_ohm, drawnFrom(tap(R.id.imgOhm)));
        assertFalse(chant(activity).isPlaying());
        assertEquals(R.drawable.glowing_ohm, drawnFrom(tap(R.id.imgOhm)));
        assertTrue(chant(activity).isPlaying());
    }

    @Test
    public void curtainTapsOpenAndClose() {
        View ad = view(R.id.ad);
        idle(4000);
        // Tapping the top curtain while open closes the show within 7 s and brings up the ad.
        // Tapping it again hides the ad at once and reopens within 8 s.
        tap(R.id.imgTopCurtain);
        idle(7000);
        assertTrue(curtainsClosed());
        assertEquals(View.VISIBLE, ad.getVisibility());

        tap(R.id.imgTopCurtain);
        assertEquals(View.GONE, ad.getVisibility());
        idle(8000);
        assertTrue(curtainsOpen());

        // Each side curtain must likewise reopen a show closed by the top curtain.
        for (int sideCurtain : new int[] {R.id.imgSideLeftCurtain, R.id.imgSideRightCurtain}) {
            tap(R.id.imgTopCurtain);
            idle(7000);
            assertTrue(curtainsClosed());
            tap(sideCurtain);
            assertEquals(View.GONE, ad.getVisibility());
            idle(8000);
            assertTrue(curtainsOpen());
        }
    }

    @Test
    public void setAsAlarmShowsPanelAndHidesAd() {
        // Waits until the curtains have closed after the chant so the ad is visible before the
        // menu item hides it.
        idle(4000 + CHANT_MS + 7000);
        assertEquals(View.VISIBLE, view(R.id.ad).getVisibility());
        selectMenuItem(R.id.mnuSetAsAlarm);
        assertEquals(View.VISIBLE, view(R.id.layoutAlarmSetting).getVisibility());
        assertEquals(View.GONE, view(R.id.ad).getVisibility());
    }

    @Test
    public void backHidesPanelThenClosesCurtainsThenGoesBack() {
        // Back presses are consumed in order: the first hides the alarm panel, the second closes
        // the curtains, and only the third finishes the activity.
        idle(4000);
        selectMenuItem(R.id.mnuSetAsAlarm);
        pressBack();
        assertEquals(View.GONE, view(R.id.layoutAlarmSetting).getVisibility());
        assertTrue(curtainsOpen());

        pressBack();
        idle(7000);
        assertTrue(curtainsClosed());
        assertFalse(activity.isFinishing());

        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tellOthersOpensSmsComposerWithShareText() {
        // Sharing opens the SMS composer through ACTION_VIEW on "sms:", with the body carrying the
        // app's store link.
        selectMenuItem(R.id.mnuTellOthers);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("https://market.android.com/details?id=bys.widgets.hpanthem"));
    }
}
