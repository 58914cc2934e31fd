/*
 * Builds the weight and temperature chart activities with Robolectric over a database that always
 * holds one period starting 3 days ago. Each test stores readings for days counted from today,
 * then reads the CombinedChart's data and limit lines. It also draws the chart through
 * GraficiTest.drawnTexts to see which texts reach the canvas. A point is matched to its day by
 * looking up its x index in the chart's x labels, and bands on the x axis are keyed the same way
 * through their limit position.
 */
package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GraficiPesoTemperaturaTest {

    /**
     * Translucent red for period days and translucent magenta for fertile days, as colour ints
     * compared with each band's line colour.
     */
    private static final int PERIOD_BAND = Color.argb(89, 255, 0, 0);
    private static final int FERTILE_BAND = Color.argb(38, 255, 0, 255);

    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.createDataBase();
        // a period from 3 days ago for 5 days: its fertile days run from 7 to 14 days from today
        db.aggiungiData(day(-3), 5);
    }

    /**
     * Shifts today by whole days, and Calendar rolls months and years. For example, -3 on the 2nd
     * of a month lands near the end of the previous month.
     */
    private static Calendar calendar(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        return c;
    }

    private static int day(int daysFromToday) {
        // Formats as yyyyMMdd and parses to the integer form the database stores, for example
        // 20260301.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(calendar(daysFromToday).getTime()));
    }

    /** The x label of a day (the test locale is English: month before day). */
    private static String label(int daysFromToday) {
        return new SimpleDateFormat("MMMd").format(calendar(daysFromToday).getTime());
    }

    private static void assertPoint(CombinedData data, Entry point, float value, int daysFromToday) {
        // Float values are compared within 0.001.
        assertEquals(value, point.getVal(), 0.001f);
        // The entry's x index must point at the label for the expected day, so order and gaps in
        // the x labels are checked as well as the value.
        assertEquals(label(daysFromToday), data.getXVals().get(point.getXIndex()));
    }

    private static Map<String, Integer> bandsByLabel(CombinedChart chart) {
        Map<String, Integer> bands = new HashMap<>();
        for (LimitLine band : chart.getXAxis().getLimitLines()) {
            // A band's limit is an x index, truncated to int to find its label. Two bands on one
            // label keep only the later colour.
            bands.put(chart.getData().getXVals().get((int) band.getLimit()), band.getLineColor());
        }
        return bands;
    }

    private void journal(int date, int rapporti, int muco) {
        // Stores a journal row with only rapporti (the first integer) and muco (third from last)
        // set, with every other field 0 and an empty note.
        db.aggiungiSintomi(date, "", rapporti, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                muco, 0, 0);
    }

    @Test
    public void weightChartDrawsTheWeightsOverPeriodAndFertileBands() {
        // Both weights fall inside the 5-day period that starts at day -3.
        db.aggiungiPeso(day(-2), 60.5f);
        db.aggiungiPeso(day(-1), 61.0f);

        CombinedChart chart = (CombinedChart) Robolectric.buildActivity(Grafici_peso_new.class).setup().get().findViewById(R.id.chart1);

        CombinedData data = chart.getData();
        List<LineDataSet> lines = data.getLineData().getDataSets();
        assertEquals(1, lines.size());
        List<Entry> points = lines.get(0).getYVals();
        assertEquals(2, points.size());
        assertPoint(data, points.get(0), 60.5f, -2);
        assertPoint(data, points.get(1), 61.0f, -1);
        Map<String, Integer> bands = bandsByLabel(chart);
        // Day -2 is inside the period and day 7 is a fertile day. Day 3 is after the period and
        // before the fertile window, so it has no band.
        assertEquals(PERIOD_BAND, (int) bands.get(label(-2)));
        assertEquals(FERTILE_BAND, (int) bands.get(label(7)));
        assertNull(bands.get(label(3)));
        List<String> texts = GraficiTest.drawnTexts(chart, null);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("60.5", "61.0", label(-2), label(-1))));
    }

    @Test
    public void temperatureChartDrawsLineMarkersBandsAnd37Line() {
        db.aggiungiTemperatura(day(-2), 36.4f);
        db.aggiungiTemperatura(day(-1), 36.9f);
        // The day with rapporti and the day with muco each get a marker on the temperature chart.
        journal(day(-2), 1, 0);
        journal(day(-1), 0, 1);

        CombinedChart chart = (CombinedChart) Robolectric.buildActivity(Grafici_temperatura.class).setup().get().findViewById(R.id.chart1);

        CombinedData data = chart.getData();
        List<Entry> points = data.getLineData().getDataSets().get(0).getYVals();
        assertEquals(2, points.size());
        assertPoint(data, points.get(0), 36.4f, -2);
        assertPoint(data, points.get(1), 36.9f, -1);
        List<ScatterDataSet> markers = data.getScatterData().getDataSets();
        // One scatter set per kind. The heart for rapporti sits at 36.05 and the egg for muco at
        // 36.15, not at the day's reading.
        assertEquals(2, markers.size());
        assertEquals(ScatterChart.ScatterShape.CUORE, markers.get(0).getScatterShape());
        assertPoint(data, markers.get(0).getYVals().get(0), 36.05f, -2);
        assertEquals(ScatterChart.ScatterShape.UOVO, markers.get(1).getScatterShape());
        assertPoint(data, markers.get(1).getYVals().get(0), 36.15f, -1);
        assertEquals(PERIOD_BAND, (int) bandsByLabel(chart).get(label(-2)));
        // The first limit line on the left axis is the Celsius reference at 37, with a degree
        // label.
        LimitLine line37 = chart.getAxisLeft().getLimitLines().get(0);
        assertEquals(37f, line37.getLimit(), 0f);
        assertEquals("37°C", line37.getLabel());
        List<String> texts = GraficiTest.drawnTexts(chart, null);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("36.4", "36.9", "37°C", label(-2))));
    }

    @Test
    public void aStoredTemperatureThatIsNotANumberIsLeftOut() {
        db.aggiungiTemperatura(day(-2), 36.4f);
        // Raw SQL bypasses aggiungiTemperatura to store a value with a comma. The chart must skip
        // that row and keep the valid reading.
        db.getWritableDatabase().execSQL("INSERT INTO temp (date, value) VALUES (?, ?)", new Object[] {day(-1), "36,6"});

        CombinedChart chart = (CombinedChart) Robolectric.buildActivity(Grafici_temperatura.class).setup().get().findViewById(R.id.chart1);

        List<Entry> points = chart.getData().getLineData().getDataSets().get(0).getYVals();
        assertEquals(1, points.size());
        assertPoint(chart.getData(), points.get(0), 36.4f, -2);
    }

    @Test
    public void fahrenheitTemperatureChartHasThe986Line() {
        // With FIRST_TIME_ON set to "1", the chart uses the Fahrenheit reference line at 98.6.
        db.modificaSettings("FIRST_TIME_ON", "1");
        db.aggiungiTemperatura(day(-1), 97.9f);

        CombinedChart chart = (CombinedChart) Robolectric.buildActivity(Grafici_temperatura.class).setup().get().findViewById(R.id.chart1);

        LimitLine line = chart.getAxisLeft().getLimitLines().get(0);
        assertEquals(98.6f, line.getLimit(), 0.001f);
        assertEquals("98.6°F", line.getLabel());
    }
}
