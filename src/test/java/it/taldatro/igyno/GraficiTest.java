/*
 * Checks Grafici, the cycle chart activity, together with code the chart screens share. This
 * covers the bar chart of gaps between period starts, the toolbar menu, the opening counter kept
 * under "marketing" in shared preferences, the interstitial ad flow, the screen views sent to the
 * application's Tracker, and AdManager. Every test starts from a database made by createDataBase
 * in setUp and builds activities with Robolectric. drawnTexts, also used by
 * GraficiPesoTemperaturaTest, renders a view on a bitmap canvas and reads back what the shadow
 * canvas recorded.
 */
package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class GraficiTest {

    private Application app;
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        db.createDataBase();
    }

    /** Texts the view draws on a 480x800 canvas; rects[0] gets the number of rects narrower than it. */
    static List<String> drawnTexts(View chart, int[] rects) {
        // Gives the view a 480x800 size first. An unlaid view has no size, and the chart would
        // draw nothing useful.
        chart.layout(0, 0, 480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        // Collects texts in the order they were drawn.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        // Adds to rects[0] rather than setting it, so callers pass a zeroed array. Full-width
        // rects such as a background are not counted, so with two bars the count is 2.
        for (int i = 0; rects != null && i < drawn.getRectPaintHistoryCount(); i++) {
            rects[0] += drawn.getDrawnRect(i).rect.width() < 480 ? 1 : 0;
        }
        return texts;
    }

    private String shown(int year, int month, int day) {
        // Uses the device's date format, the same one the chart's x labels are expected to use.
        // The month argument is 1-based, hence month - 1 for GregorianCalendar.
        DateFormat format = android.text.format.DateFormat.getDateFormat(app);
        return format.format(new GregorianCalendar(year, month - 1, day).getTime());
    }

    @Test
    public void cycleChartShowsTheDaysBetweenStarts() {
        // Three starts give two bars, each labelled with the later start. From 1 January to 29
        // January is 28 days, and from 29 January to 28 February is 2 + 28 = 30 days.
        db.aggiungiData(20260101, 5);
        db.aggiungiData(20260129, 5);
        db.aggiungiData(20260228, 5);

        BarChart chart = (BarChart) Robolectric.buildActivity(Grafici.class).setup().get().findViewById(R.id.chart1);

        BarData data = chart.getData();
        List<BarEntry> bars = data.getDataSets().get(0).getYVals();
        assertEquals(2, bars.size());
        assertEquals(28f, bars.get(0).getVal(), 0f);
        assertEquals(30f, bars.get(1).getVal(), 0f);
        assertEquals(Arrays.asList(shown(2026, 1, 29), shown(2026, 2, 28)), data.getXVals());
        int[] rects = new int[1];
        List<String> texts = drawnTexts(chart, rects);
        // One narrow rect per bar.
        assertEquals(2, rects[0]);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("28", shown(2026, 1, 29), shown(2026, 2, 28))));
        assertFalse(texts.contains(app.getString(R.string.no_data)));
    }

    @Test
    public void cycleChartWithoutPeriodsShowsNoData() {
        BarChart chart = (BarChart) Robolectric.buildActivity(Grafici.class).setup().get().findViewById(R.id.chart1);

        // With no periods stored, the only text drawn is the no_data string.
        assertEquals(Arrays.asList(app.getString(R.string.no_data)), drawnTexts(chart, null));
    }

    @Test
    public void menuOpensTheThreeCharts() {
        Grafici activity = Robolectric.buildActivity(Grafici.class).setup().get();
        // Runs posted main-looper work before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar2);
        int[] items = {R.id.action_ciclo, R.id.action_peso, R.id.action_temperatura};
        Class<?>[] opened = {Grafici.class, Grafici_peso_new.class, Grafici_temperatura.class};

        for (int i = 0; i < items.length; i++) {
            assertNotNull(toolbar.getMenu().findItem(items[i]));
            // Fires each item in turn. Even the cycle item starts an activity, a new Grafici.
            toolbar.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(opened[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static InterstitialAd interstitial(Grafici activity) throws Exception {
        // Reads the private interstitial field. A null value means this opening never asked for an
        // ad.
        Field field = Grafici.class.getDeclaredField("interstitial");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }

    @Test
    public void everyFourthOpeningAsksForAnAdThatNeverComes() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

        // After the nth opening the counter reads n + 1, and only the fourth opening creates an
        // interstitial. With no ad ever loading, nothing is started and the activity keeps
        // running.
        for (int opening = 1; opening <= 4; opening++) {
            ActivityController<Grafici> controller = Robolectric.buildActivity(Grafici.class).setup();
            Grafici activity = controller.get();
            assertEquals(String.valueOf(opening + 1), prefs.getString("marketing", null));
            assertEquals(opening == 4, interstitial(activity) != null);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
            // Each activity is torn down before the next opening.
            controller.pause().stop().destroy();
        }

        // an age other than "16" asks for none, even on a fourth opening
        db.modificaSettings("AGE", "18");
        // 8 is stored so this opening matches the fourth one above, which asked for an ad when the
        // age was left at its default.
        prefs.edit().putString("marketing", "8").commit();
        assertNull(interstitial(Robolectric.buildActivity(Grafici.class).setup().get()));
        assertEquals("9", prefs.getString("marketing", null));
    }

    @Test
    public void anAdBlockedWhileThePageLoadsOpensPremiumWithoutHoldingTheUiThread() throws Exception {
        // Storing "4" makes this opening create the interstitial.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("marketing", "4").commit();
        Grafici activity = Robolectric.buildActivity(Grafici.class).setup().get();
        // The private adListener field is read so the test can fire the load failure directly.
        Field listener = InterstitialAd.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        // the page the check reads (the hosts file puts www.apple.com on this machine) answers when told
        CountDownLatch answer = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        Intent opened = null;
        // Binds port 80 on this machine. The accepting thread holds the reply until answer is
        // released, for up to 5 seconds, and sets answered only then.
        try (ServerSocket page = new ServerSocket(80)) {
            new Thread(() -> {
                try (Socket s = page.accept()) {
                    answer.await(5, TimeUnit.SECONDS);
                    answered.set(true);
                    s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n<html></html>\n".getBytes("US-ASCII"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).start();

            ((AdListener) listener.get(interstitial(activity))).onAdFailedToLoad(2);   // network error
            // Had the failure handler read the page on the calling thread, it could not have
            // returned before the reply. answered still being false shows it did not wait.
            assertFalse("the UI thread waited for the page", answered.get());
            answer.countDown();
            // Up to 250 rounds of 20 ms, about 5 seconds, each running the main looper so the
            // background check can post its result and start an activity.
            for (int i = 0; i < 250 && opened == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                opened = shadowOf(activity).getNextStartedActivity();
            }
        }

        assertEquals(Premium.class.getName(), opened.getComponent().getClassName());
        Activity premium = Robolectric.buildActivity(Premium.class).setup().get();
        // Premium's content holds a TextView as its first child showing premium_testo.
        TextView line = (TextView) ((android.view.ViewGroup) premium.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.premium_testo), line.getText().toString());
    }

    @Test
    public void eachChartSendsItsScreenViewOnResume() {
        // Hits accumulate on the application's default tracker across the loop, so after the ith
        // screen there are i hits.
        Tracker tracker = ((iGyno) app).getDefaultTracker();
        Class<?>[] screens = {Grafici.class, Grafici_peso_new.class, Grafici_temperatura.class};
        // The weight chart reports "Grafici_peso", not its class name Grafici_peso_new.
        String[] names = {"it.taldatro.igyno.Grafici", "it.taldatro.igyno.Grafici_peso", "it.taldatro.igyno.Grafici_temperatura"};

        for (int i = 0; i < screens.length; i++) {
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            // setup resumes each activity once, which sends exactly one screen view.
            assertEquals(i + 1, tracker.hits.size());
            Map<String, String> hit = tracker.hits.get(i);
            assertEquals(names[i], hit.get("&cd"));
            assertEquals("screenview", hit.get("&t"));
        }
    }

    @Test
    public void newAdManagerLoadsTheAdGetAdReturns() {
        // Constructing an AdManager creates the ad that the static getAd returns, and under test
        // it is not yet loaded.
        new AdManager(app);
        InterstitialAd first = AdManager.getAd();
        assertNotNull(first);
        assertFalse(first.isLoaded());

        new AdManager(app);
        // A second construction replaces the ad getAd returns.
        assertNotSame(first, AdManager.getAd());
    }
}
