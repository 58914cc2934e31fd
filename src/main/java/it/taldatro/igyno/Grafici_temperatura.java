/*
 * Draws a combined chart of daily temperature readings read through DatabaseHelper, with scatter
 * markers and coloured vertical bands for other records that share a reading's date. onCreate
 * fills the four arrays through Calcolo_dati, then builds the x labels from the temperature rows,
 * so a row's index in listona_dati is the x position used by every data set and limit line. The
 * "iGyno_sfondo" preference picks both the background image and the series colour. onPause stores
 * a timestamp that onResume compares against to open the Password screen when the password setting
 * is on.
 */
package it.taldatro.igyno;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Grafici_temperatura extends AppCompatActivity {


    private Tracker mTracker;
    DatabaseHelper dbHelper;
    private CombinedChart mChart;
    List<String> lista_temperature = new ArrayList<String>();
    List<String> lista_date = new ArrayList<String>();
    /**
     * Rows hold a date at [0] in yyyy-MM-dd form and a reading at [1]; a reading of "0" means no
     * value. Row order sets the x order of the whole chart.
     */
    public String [][] listona_dati;
    /**
     * Only the date at [0] is used; a date that matches a temperature row puts one marker on that
     * row's x position.
     */
    public String [][] listona_dati_rapporti;
    /**
     * The value at [1] chooses the marker set: "1", "2" and "3" each have their own shape, and any
     * other value matches the date but adds no marker.
     */
    public String [][] listona_dati_muco;
    /**
     * The value at [1] chooses the band colour: "50" gives one colour and every other value gives
     * a second, more opaque one.
     */
    public String [][] listona_dati_mestruazioni_fertili;
    protected String[] mMonths = new String[] {
             "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };

    private SeekBar mSeekBarX, mSeekBarY;
    private TextView tvX, tvY,titolo;
    private Toolbar mToolbar;
    private ImageView sfondo_immagine;
    private String sfondo;
    private String sistema_metrico;
    public String marketing;
    /**
     * Starts at 36 or 97 and is lowered in onCreate before the data sets are built. It serves as
     * the y-axis minimum and as the base height of all scatter markers.
     */
    private int minimo_assoluto;

    private InterstitialAd interstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grafici_temperatura);

        mToolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setTitle(R.string.grafici);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves like the back key and closes this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                Log.i("ciccia","bella");
            }
        });

        sfondo_immagine = (ImageView) findViewById(R.id.sfondo);
        titolo = (TextView) findViewById(R.id.titolo);



        // This must run after sfondo_immagine and titolo are looked up, because it sets an image
        // and a text colour on them.
        Seleziono_Sfondo();
        dbHelper = new DatabaseHelper(getApplicationContext());

        try {
            // The database is prepared before any read. If this throws IOException, the stack
            // trace is printed and the reads below still run.
            dbHelper.createDataBase();

        } catch (IOException e) {//accesso al database fallito
            e.printStackTrace();
        }

        // The tracker comes from the application object. It is used only in onResume to report the
        // screen view.
        mTracker = ((iGyno) getApplication()).getDefaultTracker();
        // A value of "0" selects the Celsius numbers everywhere below; any other value selects the
        // Fahrenheit ones.
        sistema_metrico =  dbHelper.leggiSettings("FIRST_TIME_ON");

        // This has to run before the label loop and the data generators, since they all index
        // these arrays.
        Calcolo_dati();


        mChart = (CombinedChart) findViewById(R.id.chart1);


        mChart.setNoDataText(getResources().getString(R.string.no_data));

        // The x-axis drawing animation lasts 2000 milliseconds.
        mChart.animateX(2000);

        mChart.setDescription("");//elimino il testo sotto al grafico


        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setPinchZoom(true);

        // SCATTER comes last, so the markers are drawn over the temperature line.
        mChart.setDrawOrder(new CombinedChart.DrawOrder[] { CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE,
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});


        //carico le etichette con le date
        ArrayList<String> labels = new ArrayList<>();
        SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");//formato delle date nel DB
        SimpleDateFormat stringa_to_data;
        String data_mese;
        Date data_precedente;
        String linguaggio = Locale.getDefault().getLanguage();
        // English shows the month abbreviation before the day, and every other language shows the
        // day first. With no locale passed, the month names follow the device's default locale.
        if (linguaggio.equals("en"))
        {
            stringa_to_data = new SimpleDateFormat("MMMd");//formatto la data per la stampa nella etichetta
        }
        else
        {
            stringa_to_data = new SimpleDateFormat("dMMM");//formatto la data per la stampa nella etichetta
        }

        // A date that fails to parse adds no label; its stack trace is printed and the loop
        // continues.
        for (int i = 0; i < listona_dati.length; i++) {
            try {
                data_precedente = data_to_stringa.parse(listona_dati[i][0]);
                data_mese = stringa_to_data.format(data_precedente);
                labels.add(data_mese);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // The number of labels sets how many x positions the chart has.
        CombinedData data = new CombinedData(labels);
        data.setValueTextColor(Color.BLACK);

        LimitLine ll2 = new LimitLine(0, "");
        ll2.setLineWidth(12f);
        XAxis xl = mChart.getXAxis();
        xl.setTextColor(Color.BLACK);
        xl.setDrawGridLines(false);
        xl.setAvoidFirstLastClipping(true);
        // At least two label widths are kept between printed x labels.
        xl.setSpaceBetweenLabels(2);
        xl.setPosition( XAxis.XAxisPosition.BOTTOM);

        if (sistema_metrico.equals("0")) {
            minimo_assoluto = 36;
        }else
        {
            minimo_assoluto = 97;
        }


        // One pass over the readings both lowers the axis minimum and adds the coloured bands for
        // the days that match.
        for (int i = 0; i < listona_dati.length; i++) {
            String data_listona = listona_dati[i][0];

            // The lowest axis value starts at 36 (Celsius) or 97 (Fahrenheit) and can only go
            // down. It drops to the truncated integer of any lower positive reading, so 35.8 gives
            // 35. Zero readings are ignored. Readings above the start value never raise it.
            // Non-numeric readings are skipped, as generateLineData skips them.
            try {
                int minimo = (int)Float.parseFloat(listona_dati[i][1]);
                if ((minimo < minimo_assoluto) && (minimo > 0)) {
                    minimo_assoluto = minimo;
                }
            } catch (NumberFormatException nfe) {
                // valori non numerici vengono ignorati
            }

            // Only the first row with a matching date counts, because of the break below. The scan
            // is linear, so the work grows with the product of the two array lengths.
            for (int a = 0; a < listona_dati_mestruazioni_fertili.length; a++) {
                String data_listona_mestruazioni_fertili = listona_dati_mestruazioni_fertili[a][0];
                if (data_listona.equals(data_listona_mestruazioni_fertili)) {
                    // A 12-pixel limit line at x index i shades that day. "50" uses magenta at
                    // alpha 38 of 255, and other values use red at alpha 89, which is more opaque.
                    if (listona_dati_mestruazioni_fertili[a][1].equals("50")) {
                        LimitLine ll3 = new LimitLine(i, "");
                        ll3.setLineWidth(12f);
                        ll3.setLineColor(Color.argb(38,255,0,255));
                        xl.addLimitLine(ll3);
                    }
                    else
                    {
                        LimitLine ll3 = new LimitLine(i, "");
                        ll3.setLineWidth(12f);
                        ll3.setLineColor(Color.argb(89,255,0,0));
                        xl.addLimitLine(ll3);
                    }
                    break;
                }

            }
        }

        Log.i("MINIMO assoluto ==>", String.valueOf(minimo_assoluto));


        // This dashed reference line marks 37 on the Celsius scale or 98.6 on the Fahrenheit
        // scale.
        LimitLine ll1;
        if (sistema_metrico.equals("0")) {
            ll1 = new LimitLine(37f, "37°C");
            ll1.setLineWidth(4f);
            ll1.enableDashedLine(10f, 10f, 0f);
            ll1.setTextSize(10f);
        }
        else
        {
            ll1 = new LimitLine(98.6f, "98.6°F");
            ll1.setLineWidth(4f);
            ll1.enableDashedLine(10f, 10f, 0f);
            ll1.setTextSize(10f);
        }

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.addLimitLine(ll1);
        // Without this the axis would begin at zero and the readings would be squeezed near the
        // top.
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawGridLines(true);

        // Both branches set the same floor. With a lowest reading of 35.8 °C, the axis starts at
        // 35.
        if (sistema_metrico.equals("0")) {
            leftAxis.setAxisMinValue(minimo_assoluto);
        }else
        {
            leftAxis.setAxisMinValue(minimo_assoluto);
        }



        YAxis rightAxis = mChart.getAxisRight();

        // With the right axis off and the legend hidden, only the left axis scale is shown.
        rightAxis.setEnabled(false);
        Legend l = mChart.getLegend();
        l.setEnabled(false);



        // Both generators must run after the loop above, because the scatter heights are derived
        // from the final minimo_assoluto.
        data.setData(generateScatterData());
        data.setData(generateLineData());

        mChart.setData(data);
        // No more than 20 x positions show at a time. The view then scrolls to 35 positions before
        // the end: with 100 labels it starts at index 65, and with fewer than 35 labels the target
        // is negative.
        mChart.setVisibleXRangeMaximum(20);
        mChart.moveViewToX(data.getXValCount() - 35);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.items_opzioni, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns a uniform value in [startsfrom, startsfrom + range); for example, range 2 and
     * startsfrom 36 give a value from 36 up to, but not including, 38.
     */
    private float getRandom(float range, float startsfrom) {
        return (float) (Math.random() * range) + startsfrom;
    }


    /**
     * Reads the background choice, default "5", into the sfondo field, which generateScatterData
     * later reuses for its colour. Values "0" to "6" set a background image, and only "2" gives
     * the title a non-white colour. Any other value leaves the image and title as the layout
     * defines them.
     */
    public void Seleziono_Sfondo() {

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        sfondo = prefs.getString("iGyno_sfondo", "5");//sfondo scelto, predefinito "5"

        if (sfondo.equals("0"))
        {
            sfondo_immagine.setImageResource(R.drawable.sfondo_azzurro);
            titolo.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else if(sfondo.equals("1"))
        {
            sfondo_immagine.setImageResource(R.drawable.sfondo_verde);
            titolo.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else if(sfondo.equals("2"))
        {
            sfondo_immagine.setImageResource(R.drawable.sfondo_giallo);
            titolo.setTextColor(Color.parseColor("#f5cc0d"));
        }
        else if(sfondo.equals("3"))
        {
            sfondo_immagine.setImageResource(R.drawable.sfondo_arancione);
            titolo.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else if(sfondo.equals("4"))
        {
            sfondo_immagine.setImageResource(R.drawable.sfondo_rosso);
            titolo.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else if(sfondo.equals("5"))
        {
            sfondo_immagine.setImageResource(R.drawable.sfondo_blur);
            titolo.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else if(sfondo.equals("6"))
        {
            sfondo_immagine.setImageResource(R.drawable.sfondo_blu);
            titolo.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }


    /**
     * Replaces all four arrays with fresh database results; each array is read row by row with the
     * date at [0].
     */
    public void Calcolo_dati() {

        listona_dati = dbHelper.getTemperature();//acquisisco il listone con le temperature, i rapporti, il muco e le mestruazioni
        listona_dati_rapporti = dbHelper.getSex();
        listona_dati_muco = dbHelper.getMuco();
        listona_dati_mestruazioni_fertili = dbHelper.getMestruazioni_Fertili();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("RESUMO==>", "RESUMO");
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);//carico il tempo di pausa relativo a questa istanza

        // Only the value "1" turns the lock check on.
        String settings_password = dbHelper.leggiSettings("PASSWORD");//carico il settaggio password e verifico

        if (settings_password.equals("1")) {//password scelta nelle impostazioni
            Log.i("ATTIVO ==>", "PASSWORD");
            long lastActiveMillis = prefs.getLong("Password7", 0);//7 è il numero della istanza
            long passedTime = System.currentTimeMillis() - lastActiveMillis;
            // A stored time of 0 means onPause has never saved a timestamp, so no lock is shown.
            // Otherwise 120000 ms is two minutes: a pause at t followed by a resume at t + 150000
            // opens Password.
            if (lastActiveMillis > 0 && passedTime >= 120000) {
                Intent i2 = new Intent(this, Password.class);
                startActivity(i2);
                overridePendingTransition(R.anim.slide_up,R.anim.slide_up);
                // The timestamp is reset right after launching the lock screen, so the next check
                // measures from this moment.
                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
                editor.putLong("Password7", System.currentTimeMillis());//memorizzo il tempo del classico impulso
                editor.commit();
            }
        }

        // A screen-view hit with this screen name is sent on each resume.
        mTracker.setScreenName("it.taldatro.igyno.Grafici_temperatura");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onPause() {
        super.onPause();

        Log.i("STOP==>", "PAUSE ORCHIDEA");

        SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
        editor.putLong("Password7", System.currentTimeMillis());//memorizzo il tempo del classico impulso

        editor.commit();
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Builds a line set with no entries, styled like the one in generateLineData, with its colour
     * taken from the background preference. It also overwrites the sfondo field with the stored
     * preference.
     */
    private LineDataSet createSet() {

        LineDataSet set = new LineDataSet(null, "Dynamic Data");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextColor(Color.BLACK);
        set.setDrawValues(true);
        set.setLineWidth(2.5f);
        set.setCircleSize(5f);
        set.setDrawValues(true);
        set.setValueTextSize(9f);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        sfondo = prefs.getString("iGyno_sfondo", "5");//sfondo scelto, predefinito "5"

        if (sfondo.equals("0"))
        {
            set.setColor(Color.parseColor("#19d6fd"));
            set.setCircleColor(Color.parseColor("#19d6fd"));
        }
        else if(sfondo.equals("1"))
        {
            set.setColor(Color.parseColor("#57d454"));
            set.setCircleColor(Color.parseColor("#57d454"));
        }
        else if(sfondo.equals("2"))
        {
            set.setColor(Color.parseColor("#ffea89"));
            set.setCircleColor(Color.parseColor("#ffea89"));
        }
        else if(sfondo.equals("3"))
        {
            set.setColor(Color.parseColor("#f98e5b"));
            set.setCircleColor(Color.parseColor("#f98e5b"));
        }
        else if(sfondo.equals("4"))
        {
            set.setColor(Color.parseColor("#f0385e"));
            set.setCircleColor(Color.parseColor("#f0385e"));
        }
        else if(sfondo.equals("5"))
        {
            set.setColor(Color.parseColor("#ff7bed"));
            set.setCircleColor(Color.parseColor("#ff7bed"));
        }
        else if(sfondo.equals("6"))
        {
            set.setColor(Color.parseColor("#6161fa"));
            set.setCircleColor(Color.parseColor("#6161fa"));
        }


        return set;
    }

    /**
     * Places markers at fixed heights just above the axis floor: records at minimo_assoluto + 0.05
     * and mucus types at + 0.15, each at the x index of the matching temperature row. With a floor
     * of 36 they sit at 36.05 and 36.15.
     */
    protected ScatterData generateScatterData() {

        ScatterData d = new ScatterData();

        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < listona_dati.length; i++) {
            String data_listona = listona_dati[i][0];
            for (int a = 0; a < listona_dati_rapporti.length; a++) {
                String data_listona_rapporti = listona_dati_rapporti[a][0];
                if (data_listona.equals(data_listona_rapporti)) {
                    if (sistema_metrico.equals("0")) {
                        // The float floor is added to a double and the sum is cast back to float,
                        // so 36 + 0.05 is stored as the nearest float to 36.05.
                        entries.add(new Entry((float) ((float) minimo_assoluto + 0.05), i));
                    }
                    else
                    {
                        entries.add(new Entry((float) ((float) minimo_assoluto + 0.05), i));
                    }
                    break;
                }
            }
        }


        ArrayList<Entry> entries2 = new ArrayList<Entry>();
        ArrayList<Entry> entries3 = new ArrayList<Entry>();
        ArrayList<Entry> entries4 = new ArrayList<Entry>();
        for (int i = 0; i < listona_dati.length; i++) {
            String data_listona = listona_dati[i][0];
            for (int a = 0; a < listona_dati_muco.length; a++) {
                String data_listona_muco = listona_dati_muco[a][0];
                if (data_listona.equals(data_listona_muco)) {
                    // The three values fill three separate lists, so each type gets its own shape
                    // below.
                    if (listona_dati_muco[a][1].equals("1")) {
                        if (sistema_metrico.equals("0")) {
                            entries2.add(new Entry((float) ((float) minimo_assoluto + 0.15), i));
                        }
                        else
                        {
                            entries2.add(new Entry((float) ((float) minimo_assoluto + 0.15), i));
                        }
                    }
                    else if (listona_dati_muco[a][1].equals("2")) {
                        if (sistema_metrico.equals("0")) {
                            entries3.add(new Entry((float) ((float) minimo_assoluto + 0.15), i));
                        }
                        else
                        {
                            entries3.add(new Entry((float) ((float) minimo_assoluto + 0.15), i));
                        }

                    }
                    else if (listona_dati_muco[a][1].equals("3")) {
                        if (sistema_metrico.equals("0")) {
                            entries4.add(new Entry((float) ((float) minimo_assoluto + 0.15), i));
                        }
                        else
                        {
                            entries4.add(new Entry((float) ((float) minimo_assoluto + 0.15), i));
                        }

                    }

                    break;
                }
            }
        }
        String colorescelto = null;
        // The colour follows the sfondo field, which Seleziono_Sfondo has already filled from the
        // preference.
        if (sfondo.equals("0"))
        {
            colorescelto = "#19d6fd";
        }
        else if(sfondo.equals("1"))
        {
            colorescelto = "#57d454";
        }
        else if(sfondo.equals("2"))
        {
            colorescelto = "#ffea89";
        }
        else if(sfondo.equals("3"))
        {
            colorescelto = "#f98e5b";
        }
        else if(sfondo.equals("4"))
        {
            colorescelto = "#f0385e";
        }
        else if(sfondo.equals("5"))
        {
            colorescelto = "#ff7bed";
        }
        else if(sfondo.equals("6"))
        {
            colorescelto = "#6161fa";
        }






        // A set is added only when it has entries, so a type with no matches adds no empty data
        // set.
        if (entries.size() > 0) {
            ScatterDataSet set = new ScatterDataSet(entries, "Scatter DataSet");
            set.setColor(Color.parseColor(colorescelto));
            // Value labels are turned off, since the y value here is only a position and not a
            // measurement.
            set.setScatterShape(ScatterChart.ScatterShape.CUORE);//rapporto
            set.setScatterShapeSize(12f);
            set.setDrawValues(false);
            set.setValueTextSize(10f);

            d.addDataSet(set);
        }

        if (entries2.size() > 0) {
            ScatterDataSet set = new ScatterDataSet(entries2, "Scatter DataSet");
            set.setColor(Color.parseColor(colorescelto));
            set.setScatterShape(ScatterChart.ScatterShape.UOVO);//muco
            set.setScatterShapeSize(10f);
            set.setDrawValues(false);
            set.setValueTextSize(10f);

            d.addDataSet(set);
        }

        if (entries3.size() > 0) {
            ScatterDataSet set = new ScatterDataSet(entries3, "Scatter DataSet");
            set.setColor(Color.parseColor(colorescelto));
            set.setScatterShape(ScatterChart.ScatterShape.CREMOSO);//muco
            set.setScatterShapeSize(10f);
            set.setDrawValues(false);
            set.setValueTextSize(10f);

            d.addDataSet(set);
        }
        if (entries4.size() > 0) {
            ScatterDataSet set = new ScatterDataSet(entries4, "Scatter DataSet");
            set.setColor(Color.parseColor(colorescelto));
            set.setScatterShape(ScatterChart.ScatterShape.APPICCICOSO);//muco
            set.setScatterShapeSize(10f);
            set.setDrawValues(false);
            set.setValueTextSize(10f);

            d.addDataSet(set);
        }


        return d;
    }

    /**
     * Builds the temperature line with one entry per reading, keeping the row index as x so points
     * line up with the labels. Rows of "0" or non-numeric text are skipped and leave gaps; for
     * example, row 3 holding "36.4" gives the entry (36.4, 3).
     */
    private LineData generateLineData() {

        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<Entry>();

        for (int i = 0; i < listona_dati.length; i++) {
            if (!listona_dati[i][1].equals("0")) {
                try {
                    entries.add(new Entry(Float.parseFloat(listona_dati[i][1]), i));
                }
                catch (NumberFormatException nfe) {
                    // valori non numerici vengono ignorati
                }
            }
        }

        LineDataSet set = new LineDataSet(entries, "Line DataSet");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextColor(Color.BLACK);
        set.setDrawValues(true);
        set.setLineWidth(2.5f);
        set.setCircleSize(5f);
        set.setDrawValues(true);
        set.setValueTextSize(9f);

        // The sfondo field is re-read from the preference, so the line colour matches the scatter
        // colour chosen earlier.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        sfondo = prefs.getString("iGyno_sfondo", "5");//sfondo scelto, predefinito "5"

        if (sfondo.equals("0"))
        {
            set.setColor(Color.parseColor("#19d6fd"));
            set.setCircleColor(Color.parseColor("#19d6fd"));
        }
        else if(sfondo.equals("1"))
        {
            set.setColor(Color.parseColor("#57d454"));
            set.setCircleColor(Color.parseColor("#57d454"));
        }
        else if(sfondo.equals("2"))
        {
            set.setColor(Color.parseColor("#ffea89"));
            set.setCircleColor(Color.parseColor("#ffea89"));
        }
        else if(sfondo.equals("3"))
        {
            set.setColor(Color.parseColor("#f98e5b"));
            set.setCircleColor(Color.parseColor("#f98e5b"));
        }
        else if(sfondo.equals("4"))
        {
            set.setColor(Color.parseColor("#f0385e"));
            set.setCircleColor(Color.parseColor("#f0385e"));
        }
        else if(sfondo.equals("5"))
        {
            set.setColor(Color.parseColor("#ff7bed"));
            set.setCircleColor(Color.parseColor("#ff7bed"));
        }
        else if(sfondo.equals("6"))
        {
            set.setColor(Color.parseColor("#6161fa"));
            set.setCircleColor(Color.parseColor("#6161fa"));
        }


        d.addDataSet(set);

        // The point values drawn above each reading are formatted by MyValueFormatter_decimali.
        d.setValueFormatter(new MyValueFormatter_decimali());


        return d;
    }

}
