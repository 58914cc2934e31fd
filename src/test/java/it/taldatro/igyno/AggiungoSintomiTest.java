package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AggiungoSintomiTest {

    private static final String DAY = "2024-03-15";
    private static final String KEY = "20240315";

    private DatabaseHelper db;

    @Before
    public void copyDatabase() throws Exception {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.createDataBase();
    }

    /** Opens the journal for DAY the way the calendar does. */
    private AggiungoSintomi open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AggiungoSintomi.class)
                .putExtra("data", DAY);
        AggiungoSintomi activity = Robolectric.buildActivity(AggiungoSintomi.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    private static boolean checked(Activity a, int id) {
        return ((ToggleImageButton) a.findViewById(id)).isChecked();
    }

    private static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    private static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar2)).getMenu();
    }

    private static void choose(AggiungoSintomi a, int itemId) {
        a.onOptionsItemSelected(menu(a).findItem(itemId));
    }

    /** The given columns of the rows stored for KEY in table, one string per row. */
    private String rows(String table, String columns) {
        Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT " + columns + " FROM " + table + " WHERE date=?", new String[] { KEY });
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                out.append(i == 0 ? "" : ",").append(c.getString(i));
            }
            out.append(';');
        }
        c.close();
        return out.toString();
    }

    private float value(String table) {
        Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT value FROM " + table + " WHERE date=?", new String[] { KEY });
        c.moveToFirst();
        float value = c.getFloat(0);
        c.close();
        return value;
    }

    private static void assertAnswered(AggiungoSintomi a) {
        assertTrue(a.isFinishing());
        assertEquals(3, shadowOf(a).getResultCode());
        assertEquals("modifico", shadowOf(a).getResultIntent().getStringExtra("MESSAGE"));
        assertEquals(KEY, shadowOf(a).getResultIntent().getStringExtra("dataritorno"));
    }

    @Test
    public void newDayIsSavedAndShownAgainOnReopening() {
        AggiungoSintomi a = open();
        FancyCoverFlow strip = (FancyCoverFlow) a.findViewById(R.id.fancyCoverFlow);
        assertEquals(180, strip.getSelectedItemPosition());
        assertEquals(Integer.valueOf(KEY), strip.getAdapter().getItem(180));
        assertEquals("", field(a, R.id.campo_note).getText().toString());
        assertEquals("", field(a, R.id.campo_temperatura).getText().toString());
        assertEquals("", field(a, R.id.campo_peso).getText().toString());
        assertFalse(checked(a, R.id.inizio_ciclo));
        assertFalse(menu(a).getItem(0).isVisible());

        int[] marks = { R.id.inizio_ciclo, R.id.cremoso, R.id.protetto, R.id.pillola,
                R.id.ovulazione_positivo, R.id.acne_high, R.id.malditesta_low };
        click(a, marks);
        field(a, R.id.campo_note).setText("Giornata storta");
        field(a, R.id.campo_temperatura).setText("36.6");
        field(a, R.id.campo_peso).setText("60.5");
        choose(a, R.id.action_check);

        assertAnswered(a);
        assertEquals("5;", rows("periods", "days"));
        assertEquals("Giornata storta,2,2,1,2,3,1,0;",
                rows("journals", "note,muco,rapporti,antico,test,acne,maltesta,ansia"));
        assertEquals(36.6f, value("temp"), 0f);
        assertEquals(60.5f, value("weight"), 0f);

        AggiungoSintomi b = open();
        for (int id : marks) {
            assertTrue(b.getResources().getResourceEntryName(id), checked(b, id));
        }
        for (int id : new int[] { R.id.non_protetto, R.id.acne_med, R.id.ansia_high, R.id.malschiena_med }) {
            assertFalse(b.getResources().getResourceEntryName(id), checked(b, id));
        }
        assertEquals("Giornata storta", field(b, R.id.campo_note).getText().toString());
        assertEquals(36.6f, Float.parseFloat(field(b, R.id.campo_temperatura).getText().toString()), 0f);
        assertEquals("60.5", field(b, R.id.campo_peso).getText().toString());
        assertTrue(menu(b).getItem(0).isVisible());
    }

    @Test
    public void storedWeightIsUpdatedAndAnEmptyTemperatureStoresNone() {
        db.aggiungiPeso(Integer.parseInt(KEY), 60.5f);

        AggiungoSintomi a = open();
        assertEquals("60.5", field(a, R.id.campo_peso).getText().toString());
        assertTrue(menu(a).getItem(0).isVisible());
        field(a, R.id.campo_peso).setText("61");
        choose(a, R.id.action_check);

        assertAnswered(a);
        assertEquals(KEY + ";", rows("weight", "date"));
        assertEquals(61f, value("weight"), 0f);
        assertEquals("", rows("temp", "value"));
    }

    @Test
    public void aGroupNeverHoldsTwoCheckedButtons() {
        AggiungoSintomi a = open();
        click(a, R.id.protetto, R.id.non_protetto, R.id.acne_high, R.id.acne_low);

        assertFalse(checked(a, R.id.protetto));
        assertTrue(checked(a, R.id.non_protetto));
        assertFalse(checked(a, R.id.acne_high));
        assertTrue(checked(a, R.id.acne_low));
        int[] shown = a.findViewById(R.id.non_protetto).getDrawableState();
        int[] hidden = a.findViewById(R.id.protetto).getDrawableState();
        assertTrue(Arrays.stream(shown).anyMatch(s -> s == android.R.attr.state_checked));
        assertFalse(Arrays.stream(hidden).anyMatch(s -> s == android.R.attr.state_checked));

        choose(a, R.id.action_check);
        assertEquals("1,1;", rows("journals", "rapporti,acne"));
    }

    @Test
    public void theNextDaysPregnancyTestClearsTheOvulationTestShownBefore() {
        // test codes: 2 ovulation positive, 3 pregnancy negative
        db.aggiungiSintomi(Integer.parseInt(KEY), "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 2);
        db.aggiungiSintomi(Integer.parseInt(KEY) + 1, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 3);
        AggiungoSintomi a = open();
        assertTrue(checked(a, R.id.ovulazione_positivo));

        ((FancyCoverFlow) a.findViewById(R.id.fancyCoverFlow)).setSelection(181);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(checked(a, R.id.gravidanza_negativo));
        assertFalse(checked(a, R.id.ovulazione_positivo));
    }

    @Test
    public void binDeletesTheDaysJournalTemperatureAndWeight() {
        int key = Integer.parseInt(KEY);
        db.getWritableDatabase().execSQL("INSERT INTO journals (date, note) VALUES (?, ?)",
                new Object[] { key, "nota" });
        db.aggiungiTemperatura(key, 36.5f);
        db.aggiungiPeso(key, 60f);
        db.aggiungiPeso(key + 1, 61f);

        AggiungoSintomi a = open();
        assertEquals("nota", field(a, R.id.campo_note).getText().toString());
        choose(a, R.id.action_cestino);

        assertAnswered(a);
        assertEquals("", rows("journals", "note") + rows("temp", "value") + rows("weight", "value"));
        Cursor next = db.getReadableDatabase().rawQuery("SELECT value FROM weight", null);
        assertEquals(1, next.getCount());
        next.close();
    }

    @Test
    public void unitImageSwitchesBothUnitsAndStoresTheChoice() {
        AggiungoSintomi a = open();
        ImageView peso = (ImageView) a.findViewById(R.id.immagine_peso_unita);
        ImageView gradi = (ImageView) a.findViewById(R.id.immagine_temperatura_gradi);
        assertEquals(R.drawable.kg, shadowOf(peso.getDrawable()).getCreatedFromResId());

        peso.performClick();
        assertEquals(R.drawable.lb, shadowOf(peso.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.gradif, shadowOf(gradi.getDrawable()).getCreatedFromResId());
        assertEquals("1", db.leggiSettings("FIRST_TIME_ON"));

        peso.performClick();
        assertEquals(R.drawable.kg, shadowOf(peso.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.gradic, shadowOf(gradi.getDrawable()).getCreatedFromResId());
        assertEquals("0", db.leggiSettings("FIRST_TIME_ON"));
    }
}
