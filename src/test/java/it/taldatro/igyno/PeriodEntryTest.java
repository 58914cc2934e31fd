/*
 * Robolectric tests of three period entry screens: the AggiungoData form in new and edit mode, the
 * start screen with its date strip, and the end screen. Each test acts through the screen's
 * widgets or menu, then reads rows back through DatabaseHelper by their yyyyMMdd key. Finished
 * screens return a result code with a MESSAGE extra of "modifico" or "nullo". Dates are shown and
 * passed in the device's short date format.
 */
package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PeriodEntryTest {

    private DatabaseHelper db;
    private DateFormat shortDate;

    @Before
    public void setUp() throws Exception {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.createDataBase();
        shortDate = android.text.format.DateFormat.getDateFormat(RuntimeEnvironment.getApplication());
    }

    private static String key(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private String shown(int year, int month, int day) {
        // GregorianCalendar months count from 0, so month - 1 turns a calendar month into the
        // value Java expects.
        return shortDate.format(new GregorianCalendar(year, month - 1, day).getTime());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertResult(Activity a, int code, String message) {
        assertTrue(a.isFinishing());
        assertEquals(code, shadowOf(a).getResultCode());
        assertEquals(message, shadowOf(a).getResultIntent().getStringExtra("MESSAGE"));
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static void pickDate(Activity a, int year, int month, int day) {
        text(a, R.id.etxt_fromdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate also takes a month counted from 0. The positive button runs the date-set
        // listener, and idling then runs any updates it posted.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * openEdit stores a period and then opens the form in edit mode, with the date passed as shown
     * text and "new" set to "no", as a long press does.
     */
    private AggiungoData openEdit(int date, int days, int year, int month, int day) {
        db.aggiungiData(date, days);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AggiungoData.class)
                .putExtra("data_da_aggiungere", shown(year, month, day)).putExtra("new", "no");
        AggiungoData a = Robolectric.buildActivity(AggiungoData.class, intent).setup().get();
        idle();
        return a;
    }

    @Test
    public void newPeriodIsPickedAndStored() {
        AggiungoData a = Robolectric.buildActivity(AggiungoData.class).setup().get();
        idle();
        assertEquals(shortDate.format(new java.util.Date()), text(a, R.id.etxt_fromdate).getText().toString());
        // A new form defaults to today and five days, and its toolbar offers save but no bin.
        assertEquals("5 giorni", text(a, R.id.etxt_giorni).getText().toString());
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar3)).getMenu();
        assertNotNull(menu.findItem(R.id.action_check));
        assertNull(menu.findItem(R.id.action_cestino));

        pickDate(a, 2026, 3, 2);
        assertEquals(shown(2026, 3, 2), text(a, R.id.etxt_fromdate).getText().toString());

        text(a, R.id.etxt_giorni).performClick();
        idle();
        ShadowAlertDialog dayPicker = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("1 giorno", "2 giorni", "3 giorni", "4 giorni", "5 giorni", "6 giorni",
                "7 giorni", "8 giorni", "9 giorni", "10 giorni"), Arrays.asList(dayPicker.getItems()));
        // Index 5 is the sixth entry, "6 giorni", so the row is stored with 6.
        dayPicker.clickOnItem(5);
        assertEquals("6 giorni", text(a, R.id.etxt_giorni).getText().toString());

        shadowOf(a).clickMenuItem(R.id.action_check);
        // getSingolaMestruazione returns the stored day count as a string.
        assertEquals("6", db.getSingolaMestruazione("20260302"));
        assertResult(a, 4, "modifico");
    }

    @Test
    public void leavingNewPeriodUnsavedAnswersNullo() {
        AggiungoData a = Robolectric.buildActivity(AggiungoData.class).setup().get();
        a.onBackPressed();
        assertResult(a, 4, "nullo");
    }

    @Test
    public void editMovesThePeriod() {
        AggiungoData a = openEdit(20260302, 6, 2026, 3, 2);
        assertEquals(shown(2026, 3, 2), text(a, R.id.etxt_fromdate).getText().toString());
        assertEquals("6 giorni", text(a, R.id.etxt_giorni).getText().toString());

        pickDate(a, 2026, 3, 5);
        shadowOf(a).clickMenuItem(R.id.action_check);
        // trovaData returns "" for a key with no row: the old start is gone, and the new start
        // keeps its length of 6.
        assertEquals("", db.trovaData("20260302"));
        assertEquals("6", db.getSingolaMestruazione("20260305"));
        assertResult(a, 4, "modifico");
    }

    @Test
    public void editBinDeletesThePeriod() {
        AggiungoData a = openEdit(20260302, 1, 2026, 3, 2);
        assertEquals("1 giorno", text(a, R.id.etxt_giorni).getText().toString());
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar3)).getMenu();
        // In edit mode the bin is the toolbar's first item.
        assertEquals(R.id.action_cestino, menu.getItem(0).getItemId());

        // the period opened is deleted, even after another date was picked
        pickDate(a, 2026, 3, 5);
        shadowOf(a).clickMenuItem(R.id.action_cestino);
        assertEquals("", db.trovaData("20260302"));
        assertResult(a, 4, "modifico");
    }

    @Test
    public void startOfPeriodStoresFiveDaysFromSelectedDay() {
        Inserisci_inizio_ciclo a = Robolectric.buildActivity(Inserisci_inizio_ciclo.class).setup().get();
        idle();
        FancyCoverFlow strip = (FancyCoverFlow) a.findViewById(R.id.fancyCoverFlow);
        assertEquals(180, strip.getSelectedItemPosition());
        // Position 180 holds today's key, so position 178 is two days earlier: 180 - 178 = 2,
        // which gives key(-2).
        assertEquals(Integer.valueOf(key(0)), strip.getSelectedItem());
        assertNotNull(strip.getSelectedView());
        assertEquals("Segna il " + shortDate.format(new java.util.Date()) + " come inizio della mestruazione",
                text(a, R.id.titolino2).getText().toString());

        strip.setSelection(178);
        idle();
        a.findViewById(R.id.custom_button_commit).performClick();
        // The start screen stores a fixed length of five days.
        assertEquals("5", db.getSingolaMestruazione(key(-2)));
        assertResult(a, 10, "modifico");
    }

    @Test
    public void cancelStoresNothing() {
        Inserisci_inizio_ciclo a = Robolectric.buildActivity(Inserisci_inizio_ciclo.class).setup().get();
        idle();
        a.findViewById(R.id.custom_button_cancel).performClick();
        // Cancel writes no row for today and answers "nullo" with code 10.
        assertEquals("", db.trovaData(key(0)));
        assertResult(a, 10, "nullo");
    }

    @Test
    public void endOfPeriodRewritesDayCount() {
        db.aggiungiData(Integer.parseInt(key(-3)), 5);
        Inserisci_fine_ciclo a = Robolectric.buildActivity(Inserisci_fine_ciclo.class).setup().get();
        idle();
        a.findViewById(R.id.custom_button_commit).performClick();
        // The period starts three days ago and ends today, covering offsets -3, -2, -1 and 0, so
        // its length becomes 4.
        assertEquals("4", db.getSingolaMestruazione(key(-3)));
        assertResult(a, 11, "modifico");
    }

    @Test
    public void endWithNoStartInTenDaysStoresNothing() {
        db.aggiungiData(Integer.parseInt(key(-11)), 5);
        Inserisci_fine_ciclo a = Robolectric.buildActivity(Inserisci_fine_ciclo.class).setup().get();
        idle();
        a.findViewById(R.id.custom_button_commit).performClick();
        // The start eleven days ago is outside the ten-day window, so no row is written and that
        // start keeps its five days.
        assertEquals("", db.trovaData(key(-10)));
        assertEquals("5", db.getSingolaMestruazione(key(-11)));
    }
}
