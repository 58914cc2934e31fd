/*
 * Robolectric tests of the calendar main screen. Each test starts with a database prepared in
 * setUp and may write periods or diary rows for days counted from today. It then builds the
 * activity and inspects the cells that the Caldroid fragment's adapters render for those days.
 * Helpers turn a day offset into a Calendar, into the database's int key, or into a rendered cell,
 * and icona reads which drawable resource a visible icon came from. Other tests call the calendar
 * listener, the options menu, activity results and new intents directly, then check which screen
 * or widget service was started and which toast was shown.
 */
package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import hirondelle.date4j.DateTime;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private DatabaseHelper db;
    /**
     * The database keys days as this eight-digit year, month, day string parsed into an int; iso
     * is the form the tap intent carries.
     */
    private final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
    private final SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");

    @Before
    public void setUp() throws Exception {
        // setUp runs before every test, so each test opens the helper and prepares the database
        // before it writes any rows.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.createDataBase();
    }

    /**
     * The offset is added to the current clock, so every day a test checks moves with the date the
     * test runs on.
     */
    private Calendar giorno(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c;
    }

    private int data(int offset) {
        return Integer.parseInt(yyyyMMdd.format(giorno(offset).getTime()));
    }

    /**
     * diario writes one diary row for the day with nota, rapporti, antico and test in their places
     * and zero in every symptom column between them.
     */
    private void diario(int offset, String nota, int rapporti, int antico, int test) {
        db.aggiungiSintomi(data(offset), nota, rapporti, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                antico, test);
    }

    /** The cell that the calendar draws for that day in the page of its month. */
    private View cella(Taldatro_orchidea activity, int offset) {
        return cella(activity, offset, null);
    }

    /** The same, drawn into a reused cell when riuso is not null. */
    private View cella(Taldatro_orchidea activity, int offset, View riuso) {
        // The fragment is looked up by its container id on each call, so the helper always reads
        // the pages the calendar holds right now.
        CaldroidFragment calendario = (CaldroidFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.calendar1);
        Calendar c = giorno(offset);
        // Each adapter backs one month page, and a page also shows spill-over days of the months
        // around it, so one date can appear in several adapters.
        for (CaldroidGridAdapter adapter : calendario.getDatePagerAdapters()) {
            for (int pos = 0; pos < adapter.getDatetimeList().size(); pos++) {
                DateTime day = adapter.getDatetimeList().get(pos);
                // Cell 15 is in the grid's third week row. The month's first day sits within the
                // first seven cells, so cell 15 is at most day 10 of the page's own month.
                // Requiring that month therefore picks the page that owns the day and skips
                // spill-over copies of it. The +1 is needed because date4j months count from 1 and
                // Calendar months count from 0.
                if (adapter.getDatetimeList().get(15).getMonth() == c.get(Calendar.MONTH) + 1
                        && day.getMonth() == c.get(Calendar.MONTH) + 1 && day.getDay() == c.get(Calendar.DATE)) {
                    // getView fills the cell the same way the grid would, with a throwaway
                    // FrameLayout as parent. Passing riuso lets a test check that a recycled view
                    // is fully rebound.
                    return adapter.getView(pos, riuso, new FrameLayout(activity));
                }
            }
        }
        // This is reached when no loaded page owns the day, for example when the offset is beyond
        // the months the pager holds.
        throw new AssertionError("no cell for " + iso.format(c.getTime()));
    }

    private int icona(View cella, int id) {
        ImageView icon = cella.findViewById(id);
        // A hidden icon yields 0, so an expected value of 0 asserts that the marker is absent. A
        // visible icon yields the resource id its drawable was inflated from.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void calendarShowsMarkers() {
        // This is a period start stored with its length in days: five days, beginning ten days
        // ago.
        db.aggiungiData(data(-10), 5);
        diario(-8, "", 1, 0, 0);
        diario(-7, "", 0, 1, 0);
        diario(-6, "", 0, 0, 2);
        diario(-5, "nota", 0, 0, 0);
        Taldatro_orchidea activity = Robolectric.buildActivity(Taldatro_orchidea.class).setup().get();

        assertEquals(R.drawable.sangue, icona(cella(activity, -10), R.id.date_icon));
        assertEquals(R.drawable.cuore_calendario, icona(cella(activity, -8), R.id.date_icon2));
        assertEquals(R.drawable.pillola, icona(cella(activity, -7), R.id.date_icon5));
        // A test value of 2 shows its egg icon in date_icon5, the same slot where the antico entry
        // puts the pill.
        assertEquals(R.drawable.uovo_pos, icona(cella(activity, -6), R.id.date_icon5));
        assertEquals(View.VISIBLE, cella(activity, -5).findViewById(R.id.date_icon3).getVisibility());
        // 28-day cycle, 14-day luteal phase: ovulation on day 14 after the start, forecast at 28.
        assertEquals(R.drawable.ovulazione2, icona(cella(activity, 4), R.id.date_icon));
        assertEquals(R.drawable.sangue, icona(cella(activity, 18), R.id.date_icon));
        // The screen sets the reminders when it starts.
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aCellThatShowedTodayShowsNoTodayIconOnTheSelectedDayItIsReusedFor() {
        Taldatro_orchidea activity = Robolectric.buildActivity(Taldatro_orchidea.class).setup().get();
        View oggi = cella(activity, 0);
        // Rendered into a new view, today shows its today icon; this view is then reused below.
        assertEquals(View.VISIBLE, oggi.findViewById(R.id.date_icon_today).getVisibility());

        CaldroidFragment calendario = (CaldroidFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.calendar1);
        calendario.setSelectedDate(giorno(1).getTime());
        calendario.refreshView();

        // Binding tomorrow into today's old view has to hide the today icon again rather than keep
        // it from the earlier binding.
        assertEquals(View.INVISIBLE, cella(activity, 1, oggi).findViewById(R.id.date_icon_today).getVisibility());
    }

    @Test
    public void tapAndMenuOpenTheirScreens() {
        Taldatro_orchidea activity = Robolectric.buildActivity(Taldatro_orchidea.class).setup().get();
        CaldroidFragment calendario = (CaldroidFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.calendar1);
        // Calling the listener directly takes the same path as a tap without a cell view, hence
        // the null. The started intent carries the day in yyyy-MM-dd form as "data".
        calendario.getCaldroidListener().onSelectDate(giorno(0).getTime(), null);
        Intent tap = shadowOf(activity).getNextStartedActivity();
        assertEquals(AggiungoSintomi.class.getName(), tap.getComponent().getClassName());
        assertEquals(iso.format(giorno(0).getTime()), tap.getStringExtra("data"));

        // voci and schermate are parallel arrays: item i must start screen i.
        // getNextStartedActivity consumes each intent, so each check sees only the latest start.
        int[] voci = {R.id.action_aggiungi, R.id.action_inizio_ciclo, R.id.action_fine_ciclo,
                R.id.action_grafici, R.id.action_pdf, R.id.action_chat, R.id.action_password};
        Class<?>[] schermate = {AggiungoData.class, Inserisci_inizio_ciclo.class, Inserisci_fine_ciclo.class,
                Grafici.class, PDF.class, Chat.class, Imposta_password.class};
        for (int i = 0; i < voci.length; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(voci[i]));
            assertEquals(schermate[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void longPressOnAStartEditsThatPeriod() {
        db.aggiungiData(data(-3), 4);
        Taldatro_orchidea activity = Robolectric.buildActivity(Taldatro_orchidea.class).setup().get();
        CaldroidFragment calendario = (CaldroidFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.calendar1);
        // Offset -2 lies inside the four-day period that starts at -3, yet nothing opens; only the
        // start day itself leads to the editor.
        calendario.getCaldroidListener().onLongClickDate(giorno(-2).getTime(), null);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        calendario.getCaldroidListener().onLongClickDate(giorno(-3).getTime(), null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AggiungoData.class.getName(), edit.getComponent().getClassName());
        assertEquals("no", edit.getStringExtra("new"));
        // The edit form gets the day in the device's short date format, the same text it shows in
        // its date field.
        assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(giorno(-3).getTime()),
                edit.getStringExtra("data_da_aggiungere"));
    }

    @Test
    public void savedPeriodRedrawsCalendarAndWidgets() {
        Taldatro_orchidea activity = Robolectric.buildActivity(Taldatro_orchidea.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_aggiungi));
        Intent apri = shadowOf(activity).getNextStartedActivity();
        ActivityController<AggiungoData> form = Robolectric.buildActivity(AggiungoData.class, apri).setup();
        // A new form with no changes saves today's date with its default length.
        form.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_check));
        // The row is stored, but the calendar is not redrawn until the form's result reaches it,
        // so today still shows no period icon.
        assertEquals(0, icona(cella(activity, 0), R.id.date_icon));

        // receiveResult feeds the form's result code and intent into the main screen's
        // onActivityResult.
        shadowOf(activity).receiveResult(apri, shadowOf(form.get()).getResultCode(),
                shadowOf(form.get()).getResultIntent());
        assertEquals(R.drawable.sangue, icona(cella(activity, 0), R.id.date_icon));
        // Services are started through the application context, so the started service is read
        // from the application's shadow; the intent must carry the widget ids to redraw.
        Intent servizio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WidgetService.class.getName(), servizio.getComponent().getClassName());
        assertNotNull(servizio.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    @Test
    public void notificationTextIsShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Taldatro_orchidea.class);
        intent.putExtra("NotificationMessage", "Ricordati la pillola");
        ActivityController<Taldatro_orchidea> controller = Robolectric.buildActivity(Taldatro_orchidea.class, intent).setup();
        assertEquals("Ricordati la pillola", ShadowToast.getTextOfLatestToast());

        // newIntent delivers a second message to the running activity, so a toast is shown both
        // when the activity is created and for a later notification.
        controller.newIntent(new Intent(intent).putExtra("NotificationMessage", "Consiglio"));
        assertEquals("Consiglio", ShadowToast.getTextOfLatestToast());
    }
}
