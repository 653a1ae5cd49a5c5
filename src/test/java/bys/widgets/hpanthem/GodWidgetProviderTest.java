/*
 * Places widgets of each of the three sizes in Robolectric's widget host. It checks that a tap
 * opens the full screen and that each provider's refresh timer pushes a god image to every placed
 * instance. It also checks that repeated updates keep a single timer per provider until the
 * disabled broadcast stops it. Because the timer runs on its own thread, tests poll in real time
 * with short sleeps instead of idling the looper. The shadow added through @Config routes the
 * timer's update by provider onto the host's per-id views.
 */
package bys.widgets.hpanthem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GodWidgetProviderTest.ShadowAppWidgetManagerByProvider.class)
public class GodWidgetProviderTest {
    /** Completes the host's widget manager with the update by provider that the widgets' timers use. */
    @Implements(AppWidgetManager.class)
    public static class ShadowAppWidgetManagerByProvider extends ShadowAppWidgetManager {
        /**
         * Forwards an update addressed to a provider to every widget id placed for it, so the
         * timer's pushes land in the host's views.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Each row pairs a provider class with the layout it is placed with; place casts the two cells
     * back to their types.
     */
    static final Object[][] SIZES = {
        {GodWidgetProvider_80_100.class, R.layout.god_widget_layout_80_100},
        {GodWidgetProvider_160_200.class, R.layout.god_widget_layout_160_200},
        {GodWidgetProvider_240_300.class, R.layout.god_widget_layout_240_300},
    };

    final ShadowAppWidgetManager host =
            shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

    @SuppressWarnings("unchecked")
    int[] place(Object[] size, int count) {
        // Creates count widgets of this provider with the given layout, has the host run the
        // provider's update for them, and returns their new ids.
        return host.createWidgets((Class<? extends AppWidgetProvider>) size[0], (Integer) size[1], count);
    }

    ImageView godImage(int widgetId) {
        return (ImageView) host.getViewFor(widgetId).findViewById(R.id.WidgetGodImage);
    }

    /** The drawable that the widget shows, or 0 while the timer's thread is changing it. */
    static int shownImage(ImageView image) {
        Drawable drawable = image.getDrawable();
        // A null drawable while the timer thread is swapping images maps to 0, which isGodImage
        // rejects, so polling goes on.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    static boolean isGodImage(int drawable) {
        // Accepts the eleven ids from hpcl_image1 to hpcl_image1 + 10 inclusive.
        return drawable >= R.drawable.hpcl_image1 && drawable <= R.drawable.hpcl_image1 + 10;
    }

    void assertTapOpensFullScreen(int widgetId) {
        godImage(widgetId).performClick();
        // The widget's click starts the activity through the application context, so the
        // application's shadow records it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Live refresh timers started since {@code before}, once {@code expected} are left or after 5 s. */
    static int timersSince(Set<Thread> before, int expected) throws InterruptedException {
        Set<Thread> timers = new HashSet<>();
        // Tries up to 500 times at 10 ms, about 5 s in all. java.util.Timer threads are named
        // "Timer-" plus a number. Threads alive before the test are left out so timers from
        // earlier sizes are not counted.
        for (int wait = 0; wait < 500; wait++) {
            timers.clear();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Timer-") && thread.isAlive()
                        && !before.contains(thread)) {
                    timers.add(thread);
                }
            }
            // Returns the last count even when it never matched, so the assertion message shows
            // what was found.
            if (timers.size() == expected) break;
            Thread.sleep(10);
        }
        return timers.size();
    }

    @Test
    public void placedWidgetTapOpensFullScreen() {
        for (Object[] size : SIZES) {
            assertTapOpensFullScreen(place(size, 1)[0]);
        }
    }

    @Test
    public void timerPushesRandomGodImageToEveryInstance() throws InterruptedException {
        // As a launcher does, a full update replaces the widget's views.
        host.setAlwaysRecreateViewsDuringUpdate(true);
        for (Object[] size : SIZES) {
            int[] ids = place(size, 2);
            for (int id : ids) {
                int shown = 0;
                // Polls for up to about 5 s until the timer thread has set a god image; shown
                // keeps the last value for the failure message.
                for (int wait = 0; wait < 500 && !isGodImage(shown = shownImage(godImage(id))); wait++) {
                    Thread.sleep(10);
                }
                assertTrue(size[0] + " shows " + shown, isGodImage(shown));
                assertTapOpensFullScreen(id);
            }
        }
    }

    @Test
    public void updatesKeepOneRefreshTimerUntilTheLastWidgetGoes() throws Exception {
        for (Object[] size : SIZES) {
            Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
            // Two separate placements of one size each trigger an update, yet only one new timer
            // may be running.
            place(size, 1);
            place(size, 1);
            assertEquals(size[0] + " timers", 1, timersSince(before, 1));
            // The last widget of this size goes: the host tells its provider.
            AppWidgetProvider provider =
                    (AppWidgetProvider) ((Class<?>) size[0]).getDeclaredConstructor().newInstance();
            // A fresh provider instance receives the disabled broadcast. Stopping therefore has to
            // work from any instance, not only the one whose update started the timer.
            provider.onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
            assertEquals(size[0] + " timers", 0, timersSince(before, 0));
        }
    }
}
