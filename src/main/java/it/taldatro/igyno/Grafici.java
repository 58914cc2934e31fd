/*
 * Shows a bar chart of cycle lengths, where each bar is the number of days between two consecutive
 * dates from the database table, labelled with the later date in the device's date format.
 * onCreate applies the background chosen in shared preferences, loads the table through
 * DatabaseHelper, fills lista_medie and lista_mestruazioni in Calcolo_dati, and then builds the
 * chart from them in setData. The same preferences file holds a pause timestamp that onResume
 * checks to reopen the password screen, and a launch counter that onStart uses to decide when to
 * load an interstitial ad. The options menu moves between this chart and the other chart
 * activities.
 */
package it.taldatro.igyno;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Grafici extends AppCompatActivity {

    DatabaseHelper dbHelper;
    /**
     * Raw rows from dbHelper.getTabella(), taken in stored order; column 0 of each row is parsed
     * as a yyyy-MM-dd date.
     */
    public String[][] listona_dati;
    /**
     * Day gaps between consecutive rows, kept as strings; entry k is the gap from row k to row
     * k+1.
     */
    List<String> lista_medie = new ArrayList<>();
    /**
     * Date strings of rows 1 onward, so entry k is the later date of gap k and becomes the x label
     * of bar k.
     */
    List<String> lista_mestruazioni = new ArrayList<>();
    protected String[] mMonths = new String[]{
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"
    };
    protected BarChart mChart;
    private SeekBar mSeekBarX, mSeekBarY;
    private TextView tvX, tvY;


    /**
     * Background choice from preferences, "0" to "6"; setData reads it again so the bar color
     * matches the background.
     */
    private String sfondo;
    private ImageView sfondo_immagine;
    private TextView titolo;


    private Toolbar mToolbar;

    private Tracker mTracker;
    private InterstitialAd interstitial;
    /**
     * Launch counter as read in onStart, stored in preferences as a decimal string.
     */
    public String marketing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grafici);

        mToolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.grafici);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
                Log.i("ciccia", "bella");
            }
        });

        iGyno application = (iGyno) getApplication();
        mTracker = application.getDefaultTracker();

        // Both views must be found before Seleziono_Sfondo runs, because it sets their image and
        // text color.
        sfondo_immagine = (ImageView) findViewById(R.id.sfondo);
        titolo = (TextView) findViewById(R.id.titolo);
        Seleziono_Sfondo();

        dbHelper = new DatabaseHelper(getApplicationContext());
        //RECUPERO I DATI DAL DATABASE
        try {
            // Prepares the database before Calcolo_dati queries it; an IOException is only
            // printed, so loading continues anyway.
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Must run before setData, which reads the two lists this call fills.
        Calcolo_dati();






            mChart = (BarChart) findViewById(R.id.chart1);

        mChart.setNoDataText(getResources().getString(R.string.no_data));
        mChart.animateY(2000);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        mChart.setDescription("");

        // if more than 8 entries are displayed in the chart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(8);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        YAxisValueFormatter custom = new MyValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        // Forces exactly 8 evenly spaced labels on the left axis.
        leftAxis.setLabelCount(8, true);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        // Only the left axis is shown; the right one is hidden.
        rightAxis.setEnabled(false);
        rightAxis.setValueFormatter(custom);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        // Builds the chart data from lista_medie and lista_mestruazioni and attaches it to mChart.
        setData(12, 50);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.items_grafici, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.action_ciclo:

                // Starts a new instance of this same activity.
                Intent i = new Intent(getApplicationContext(), Grafici.class);
                startActivity(i);
                break;
            case R.id.action_peso:

                Intent j = new Intent(getApplicationContext(), Grafici_peso_new.class);
                startActivity(j);
                break;
            case R.id.action_temperatura:
                Intent k = new Intent(getApplicationContext(), Grafici_temperatura.class);
                startActivity(k);
                break;
        }
        // Every item, matched or not, is also passed on to the default handler.
        return super.onOptionsItemSelected(item);
    }

    public void Seleziono_Sfondo() {


        SharedPreferences abilita_sfondo = getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        // The default "5" applies when no background has been saved yet.
        sfondo = abilita_sfondo.getString("iGyno_sfondo", "5");


        // Each value picks one drawable and one title color; any other value leaves the layout's
        // defaults in place.
        if (sfondo.equals("0")) {
            sfondo_immagine.setImageResource(R.drawable.sfondo_azzurro);
            titolo.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (sfondo.equals("1")) {
            sfondo_immagine.setImageResource(R.drawable.sfondo_verde);
            titolo.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (sfondo.equals("2")) {
            sfondo_immagine.setImageResource(R.drawable.sfondo_giallo);
            titolo.setTextColor(Color.parseColor("#f5cc0d"));
        } else if (sfondo.equals("3")) {
            sfondo_immagine.setImageResource(R.drawable.sfondo_arancione);
            titolo.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (sfondo.equals("4")) {
            sfondo_immagine.setImageResource(R.drawable.sfondo_rosso);
            titolo.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (sfondo.equals("5")) {
            sfondo_immagine.setImageResource(R.drawable.sfondo_blur);
            titolo.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (sfondo.equals("6")) {
            sfondo_immagine.setImageResource(R.drawable.sfondo_blu);
            titolo.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }


    private void setData(int count, float range) {

        ArrayList<String> xVals = new ArrayList<>();

        // One label per entry of lista_mestruazioni, which skips the first table row, so a table
        // with three dates yields labels for the second and third.
        for (int i = 0; i < lista_mestruazioni.size(); i++) {

            SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");
            Date convertedDate = new Date();
            try {
                // If parsing fails, the Date created above (the current time) is formatted
                // instead.
                convertedDate = data_to_stringa.parse(lista_mestruazioni.get(i));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Uses the device's short date format, so labels follow the user's locale settings.
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());


            xVals.add(dateFormat.format(convertedDate));
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        for (int i = 0; i < lista_medie.size(); i++) {
            // The bar value is the day gap and its x index is its list position, which pairs it
            // with the label at the same index.
            yVals1.add(new BarEntry(Float.parseFloat(lista_medie.get(i)), i));
        }

        BarDataSet set1;


        set1 = new BarDataSet(yVals1, "DataSet");
        // Leaves 35 percent of each bar's slot as space between bars.
        set1.setBarSpacePercent(35f);

        SharedPreferences abilita_sfondo = this.getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        sfondo = abilita_sfondo.getString("iGyno_sfondo", "5");

        // The bar color follows the same background choice as Seleziono_Sfondo; any other value
        // keeps the data set's default color.
        if (sfondo.equals("0")) {

            set1.setColor(Color.parseColor("#19d6fd"));
        } else if (sfondo.equals("1")) {

            set1.setColor(Color.parseColor("#57d454"));
        } else if (sfondo.equals("2")) {

            set1.setColor(Color.parseColor("#ffea89"));
        } else if (sfondo.equals("3")) {

            set1.setColor(Color.parseColor("#f98e5b"));
        } else if (sfondo.equals("4")) {

            set1.setColor(Color.parseColor("#f0385e"));
        } else if (sfondo.equals("5")) {

            set1.setColor(Color.parseColor("#ff7bed"));
        } else if (sfondo.equals("6")) {

            set1.setColor(Color.parseColor("#6161fa"));
        }

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueFormatter(new MyValueFormatter_new());
        data.setValueTextSize(10f);
        mChart.setData(data);
    }

    public void Calcolo_dati() {

        listona_dati = dbHelper.getTabella();

        SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");

        lista_medie.clear();
        lista_mestruazioni.clear();
        // !!!!!!!!!!!!!!!! CONTROLLA IL LENGHT DELL'ARRAY
        if (listona_dati.length > 1) {
            // l'array parte dalla seconda riga della tabella per saltare la
            // prima data
            for (int i = 1; i < listona_dati.length; i++) {
                // Row 0 is skipped because its date has no earlier date to measure a gap from.
                lista_mestruazioni.add(listona_dati[i][0]);
            }

            Date data_precedente;
            Date data_successiva;

            // The loop stops one row short of the end because each pass also reads row i+1.
            for (int i = 0; i < listona_dati.length - 1; i++) {
                System.out.println("DATO UNO: " + listona_dati[i][0]
                        + " DATO DUE: " + listona_dati[i][1]);
                try {
                    // convo la data di listadati da stringa a formato data con
                    data_precedente = data_to_stringa.parse(listona_dati[i][0]);
                    data_successiva = data_to_stringa
                            .parse(listona_dati[i + 1][0]);

                    // !!!!!!!!!!!!!!!!!!!! Attento al FUSO ORARIO dell'UTENTE
                    // !!!!!!!!!!!!!!!

                    int difference = (int) (data_successiva.getTime() / 86400000L - data_precedente
                            .getTime() / 86400000L);
                    // The difference comes from dividing each timestamp by 86400000 ms (one day)
                    // before subtracting, so dates on epoch days 16801 and 16829 give 28.
                    lista_medie.add(Integer.toString(difference));

                    System.out.println("MEDIA: " + Integer.toString(difference));

                } catch (ParseException e) {
                    // A date that cannot be parsed drops that gap from lista_medie, and the loop
                    // carries on with the next pair.
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("RESUMO==>", "RESUMO");
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // The lock check runs only while the PASSWORD setting is "1".
        if (dbHelper.leggiSettings("PASSWORD").equals("1")) {
            Log.i("ATTIVO ==>", "PASSWORD");
            long then = prefs.getLong("Password7", 0);
            long since = System.currentTimeMillis() - then;
            // The then > 0 test skips the lock when no pause has been recorded. For example,
            // resuming 3 minutes after the pause gives since = 180000 ms, which passes the 120000
            // ms limit, so the password screen opens.
            if (then > 0 && since >= 2 * 60 * 1000) {
                Intent intent = new Intent(this, Password.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
                SharedPreferences prefDATA = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                SharedPreferences.Editor editor = prefDATA.edit();
                // Resets the stamp so the lock does not fire again before the next pause.
                editor.putLong("Password7", System.currentTimeMillis());
                editor.commit();
            }
        }

        //GOOGLE ANALYTICS
        mTracker.setScreenName("it.taldatro.igyno.Grafici");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences prefs;
        Log.i("STOP==>", "PAUSE ORCHIDEA");
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = prefs.edit();
        // Records when the screen was left; onResume measures the time away from this value.
        editor1.putLong("Password7", System.currentTimeMillis());
        editor1.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences abilita_sfondo = this.getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        // The counter starts at "1" when nothing has been stored yet.
        marketing = abilita_sfondo.getString("marketing", "1");
        // An ad is requested only when the AGE setting is "16" and the counter is a multiple of 4.
        // Since the counter starts at 1 and rises on every start, the fourth, eighth and later
        // such starts qualify.
        if (dbHelper.leggiSettings("AGE").equals("16") && Integer.parseInt(marketing) % 4 == 0) {

            //interstitial
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows the ad as soon as it has loaded.
                    displayInterstitial();
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(final int errorCode) {
                    // The check below reads a web page, so it runs on a thread of its own and the
                    // UI thread never waits for the network.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Relaxes StrictMode for this worker thread so that the network read
                            // below is permitted by the thread policy.
                            if (Build.VERSION.SDK_INT > 9) {
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                            }

                            // Only error code 2 leads to the reachability check; any other failure
                            // code is ignored.
                            if (errorCode == 2) {
                                //check + connesso
                                URL url = null;
                                try {
                                    url = new URL("http://www.apple.com/");
                                    URLConnection conn = url.openConnection();
                                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                    // Reading one line shows that the page answered; any
                                    // IOException on the way goes to the catch and skips
                                    // onAdBlocked.
                                    in.readLine();
                                    in.close();
                                    // network is reachable, so the ad request was blocked; Premium
                                    // opens from the UI thread
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onAdBlocked();
                                        }
                                    });

                                } catch (IOException e) {
                                    // no connection: nothing to do
                                }
                            }
                        }
                    }).start();
                }
            });
            // Starts loading; the listener above decides whether to show the ad or, on failure, to
            // run the check.
            interstitial.loadAd(adRequest);

        }

        SharedPreferences prefDATA = this.getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefDATA.edit();
        // Incremented on every start, whether or not an ad was requested, so the modulo test above
        // rotates through starts.
        editor.putString("marketing", String.valueOf(Integer.parseInt(marketing) + 1));
        editor.commit();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public void displayInterstitial() {
        // Shows the ad only if its load has completed.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    public void onAdBlocked() {
        Log.i("XX==>", "AD BLOCCATO");

        // Opens the Premium screen after a code 2 failure while the test page was reachable.
        Intent intent = new Intent(this, Premium.class);
        startActivity(intent);

    }


}
