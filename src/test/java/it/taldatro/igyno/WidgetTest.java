/*
 * Checks what the home-screen widget shows in its nuvola text view: the cycle day, its colour and
 * the pregnancy countdown. It also checks that WidgetService redraws given widgets and stops
 * itself. lastPeriod stores a period start N days ago both as a date record and as CYCLE_LASTDATE.
 * createWidget then inflates and updates a widget, and the test reads the resulting view. setUp
 * moves the default time zone ahead of UTC so that day counts taken in UTC instead of local time
 * would fail.
 */
package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The home-screen widget and WidgetService. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private DatabaseHelper db;
    private ShadowAppWidgetManager widgets;
    /**
     * Captured per test instance and restored in tearDown, since setUp replaces the JVM-wide
     * default zone.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // A zone ahead of UTC in which it is still today's UTC date: a stored date starts there in
        // the UTC day before, so days counted in UTC would come out one too many.
        long untilUtcMidnight = 86400000L - System.currentTimeMillis() % 86400000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (untilUtcMidnight / 2), "ahead"));
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        db.createDataBase();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    private void lastPeriod(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        String start = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
        // The start is stored as its yyyyMMdd digits read as an int, alongside CYCLE_LASTDATE, so
        // both the date records and the setting agree.
        db.aggiungiData(Integer.parseInt(start), 5);
        db.modificaSettings("CYCLE_LASTDATE", start);
    }

    private TextView nuvola(int widgetId) {
        return (TextView) widgets.getViewFor(widgetId).findViewById(R.id.nuvola);
    }

    @Test
    public void noPeriodShowsNessunCiclo() {
        // With no period stored, the widget shows the no-cycle text instead of a day count.
        TextView t = nuvola(widgets.createWidget(Widget.class, R.layout.widget_layout));
        assertEquals(app.getString(R.string.nessun_ciclo), t.getText().toString());
    }

    @Test
    public void showsTheCycleDayInBlueAndTapOpensSplashScreen() {
        lastPeriod(10);
        TextView t = nuvola(widgets.createWidget(Widget.class, R.layout.widget_layout));

        assertEquals("10" + app.getString(R.string.esimo_giorno), t.getText().toString());
        // Within the cycle length the day is drawn in this blue; compare the red case below.
        assertEquals(Color.parseColor("#324F85"), t.getCurrentTextColor());

        // The click handler set on the text view starts SplashScreen, which the shadow application
        // records.
        t.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pastTheCycleLengthTheTextIsRed() {
        lastPeriod(30);   // day 30 - 1 > 28
        TextView t = nuvola(widgets.createWidget(Widget.class, R.layout.widget_layout));
        assertEquals("30" + app.getString(R.string.esimo_giorno), t.getText().toString());
        assertEquals(Color.RED, t.getCurrentTextColor());
    }

    @Test
    public void pregnantShowsTheNegativeCountdown() {
        lastPeriod(100);
        db.modificaSettings("PREGNANT", "1");
        TextView t = nuvola(widgets.createWidget(Widget.class, R.layout.widget_layout));
        // 280 - 100 + 1 + (28 - 28)
        assertEquals("-181 " + app.getString(R.string.gg), t.getText().toString());
    }

    @Test
    public void widgetServiceRedrawsTheGivenWidgetsAndStops() {
        // The widgets are created before any period exists, so they first show the no-cycle text;
        // the assertion below only passes if the service redraws them.
        int[] ids = widgets.createWidgets(Widget.class, R.layout.widget_layout, 2);
        lastPeriod(10);

        ServiceController<WidgetService> service = Robolectric.buildService(WidgetService.class,
                new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        // The intent given to buildService, carrying the widget ids, is delivered by startCommand
        // (flags 0, start id 1).
        service.create().startCommand(0, 1);

        for (int id : ids)
            assertEquals("10" + app.getString(R.string.esimo_giorno), nuvola(id).getText().toString());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
