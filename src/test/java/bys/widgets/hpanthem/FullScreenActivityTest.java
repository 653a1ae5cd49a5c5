package bys.widgets.hpanthem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {
    static final int CHANT_MS = 10000;

    ActivityController<FullScreenActivity> controller;
    FullScreenActivity activity;

    /** Gives the host the chant's media, as a device has it. */
    static void addChantMedia() {
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://bys.widgets.hpanthem/" + R.raw.chanting),
                new ShadowMediaPlayer.MediaInfo(CHANT_MS, 0));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int drawnFrom(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Before
    public void launch() {
        addChantMedia();
        controller = Robolectric.buildActivity(FullScreenActivity.class).setup();
        activity = controller.get();
    }

    MediaPlayer chant() {
        return ReflectionHelpers.getField(activity, "mMediaPlayerOhm");
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void showOpensChantsCyclesThenClosesAndSleeps() {
        View leftCurtain = view(R.id.imgSideLeftCurtain);
        int holderWidth = view(R.id.FrameAndImageHolder).getWidth();
        assertTrue(leftCurtain.getWidth() >= holderWidth / 2);

        idle(4000);
        assertEquals(0, leftCurtain.getWidth());
        assertEquals(0, view(R.id.imgSideRightCurtain).getWidth());
        assertTrue(chant().isPlaying());
        assertEquals(R.drawable.glowing_ohm, drawnFrom(view(R.id.imgOhm)));
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        int image = drawnFrom(view(R.id.ActivityGodImage));
        int topCurtain = drawnFrom(view(R.id.imgTopCurtain));
        idle(5000);
        assertNotEquals(image, drawnFrom(view(R.id.ActivityGodImage)));
        assertNotEquals(topCurtain, drawnFrom(view(R.id.imgTopCurtain)));

        idle(CHANT_MS + 7000);
        assertTrue(leftCurtain.getWidth() >= holderWidth / 2);
        TextView ad = (TextView) view(R.id.ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad", ad.getText().toString());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(chant()).getState());
        assertEquals(R.drawable.not_glowing_ohm, drawnFrom(view(R.id.imgOhm)));
        assertTrue(wakeLock.isHeld());

        idle(30000);
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void closingReleasesPlayerAndWakeLockAndStopsTheShow() {
        idle(4000);
        MediaPlayer player = chant();
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        idle(5000);
        int image = drawnFrom(view(R.id.ActivityGodImage));
        idle(20000);
        assertEquals(image, drawnFrom(view(R.id.ActivityGodImage)));
    }
}
