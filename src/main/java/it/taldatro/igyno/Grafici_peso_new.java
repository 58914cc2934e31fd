/*
 * Shows a chart of the user's recorded weights, read from the local database, and marks with a
 * coloured vertical band each weight day that also appears in the menstruation/fertility list.
 * onCreate applies the saved background, opens the database and loads both arrays through
 * Calcolo_dati. It then builds one x-axis label per weight row, adds the bands and attaches the
 * line built by generateLineData. The preference "iGyno_sfondo" sets the background image, the
 * title colour and the line colour. onPause stores a timestamp under "Password7", and onResume
 * compares against it to decide whether to open the Password screen before sending a screen view
 * to the analytics tracker.
 */
package it.taldatro.igyno;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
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

public class Grafici_peso_new extends AppCompatActivity {



	/**
	 * Created in onCreate before Calcolo_dati and before onResume first runs, since both read from
	 * it.
	 */
	DatabaseHelper dbHelper;

	private Toolbar mToolbar;
	private Tracker mTracker;
	/**
	 * Each row holds a yyyy-MM-dd date in column 0 and a weight string in column 1, where "0"
	 * means no weight that day; the row index is the point's x position on the chart.
	 */
	public String[][] listona_dati;
	public String[][] listona_dati_muco;
	/**
	 * Rows are matched to weight rows by the date string in column 0; column 1 picks the band
	 * colour, with "50" giving the lighter magenta band.
	 */
	public String[][] listona_dati_mestruazioni_fertili;
	public String[][] listona_dati_rapporti;
	public String marketing;

	List<String> lista_temperature = new ArrayList<String>();
	List<String> lista_date = new ArrayList<String>();

	private InterstitialAd interstitial;
	
	private CombinedChart mChart;
	private SeekBar mSeekBarX, mSeekBarY;
	private TextView tvX, tvY;

	protected String[] mMonths = new String[] {
			"Jan", "Feb", "Mar",
			"Apr", "May", "Jun",
			"Jul", "Aug", "Sep",
			"Oct", "Nov", "Dec"
	};

	private String sistema_metrico;

	private ImageView sfondo_immagine;
	/**
	 * Overwritten by every preference read, so it always holds the value read most recently.
	 */
	private String sfondo;
	private TextView titolo;      
      
    public void onCreate(Bundle savedInstanceState) {			
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.grafici_peso);

		mToolbar = (Toolbar)findViewById(R.id.toolbar2);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(R.string.grafici);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				Log.i("ciccia","bella");
			}
		});



		sfondo_immagine = (ImageView) findViewById(R.id.sfondo);
		titolo = (TextView) findViewById(R.id.titolo);
        // Must run after both findViewById calls above, because it writes the image and the title
        // colour.
        Seleziono_Sfondo();

		dbHelper = new DatabaseHelper(getApplicationContext());
		// An IOException here is only printed, and onCreate goes on to read from the helper
		// anyway.
		try {
			dbHelper.createDataBase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}


		mTracker = ((iGyno) this.getApplication()).getDefaultTracker();
		sistema_metrico=dbHelper.leggiSettings("FIRST_TIME_ON");

			// Has to come before the label and band loops below, which index into the arrays it
			// fills.
			Calcolo_dati();

			mChart = (CombinedChart) findViewById(R.id.chart1);

			mChart.setNoDataText(getResources().getString(R.string.no_data));

			mChart.animateX(2000);
			// no description text
			mChart.setDescription("");

			// enable touch gestures
			mChart.setTouchEnabled(true);

			// enable scaling and dragging
			mChart.setDragEnabled(true);
			mChart.setScaleEnabled(true);

			mChart.setDrawGridBackground(false);

			mChart.setPinchZoom(true);

			// draw bars behind lines
			mChart.setDrawOrder(new CombinedChart.DrawOrder[] {
					CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
			});

			ArrayList<String> labels = new ArrayList<String>();
			SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat stringa_to_data;

			// English gets month-then-day labels and other languages day-then-month, with no
			// separator; month abbreviations follow the default locale.
			String linguaggio = Locale.getDefault().getLanguage();

			if (linguaggio.equals("en")) {
				stringa_to_data = new SimpleDateFormat("MMMd");
			}
			else {
				stringa_to_data = new SimpleDateFormat("dMMM");
			}


			// A date that fails to parse is printed and adds no label for that row.
			for (int i = 0; i < listona_dati.length; i++) {

				try {
					Date data_precedente = data_to_stringa.parse(listona_dati[i][0]);
					String data_mese = stringa_to_data.format(data_precedente);
					labels.add(data_mese);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}



			CombinedData data = new CombinedData(labels);
			data.setValueTextColor(Color.BLACK);


			LimitLine ll2 = new LimitLine(0f,"");
			ll2.setLineWidth(12f);

			XAxis xl = mChart.getXAxis();
			xl.setTextColor(Color.BLACK);
			xl.setDrawGridLines(false);
			xl.setAvoidFirstLastClipping(true);
			// Leaves room between x labels so the date strings do not overlap when many days are
			// visible.
			xl.setSpaceBetweenLabels(2);
			xl.setPosition(XAxis.XAxisPosition.BOTTOM);

			// highlight with a coloured band every weight day that is also in the menstruation/fertility list
			for (int i = 0; i < listona_dati.length; i++) {


								// For each weight day, scans the fertility list until the first
								// row with the same date; the break stops duplicate dates from
								// stacking a second band on the same x.
								String data_listona = listona_dati[i][0];

								for (int k = 0; k < listona_dati_mestruazioni_fertili.length; k++) {
									String data_listona_mestruazioni_fertili = listona_dati_mestruazioni_fertili[k][0];

									if (data_listona.equals(data_listona_mestruazioni_fertili)) {

										if (listona_dati_mestruazioni_fertili[k][1].equals("50")) {
											// The band is a 12-pixel-wide limit line at x = i, the
											// same index the weight entry uses, so it sits behind
											// that day's point.
											LimitLine ll3 = new LimitLine(i, "");
											ll3.setLineWidth(12f);
											// Alpha 38 of 255 gives a faint magenta; the other
											// branch uses alpha 89 for a stronger red.
											ll3.setLineColor(Color.argb(38, 255, 0, 255));
											xl.addLimitLine(ll3);

										} else {
											LimitLine ll3 = new LimitLine(i, "");
											ll3.setLineWidth(12f);
											ll3.setLineColor(Color.argb(89, 255, 0, 0));
											xl.addLimitLine(ll3);

										}
										break;
									}
								}
			}

			YAxis leftAxis = mChart.getAxisLeft();
			leftAxis.setTextColor(Color.BLACK);
			// Lets the axis fit the weight range instead of starting at zero, so that small
			// changes stay visible.
			leftAxis.setStartAtZero(false);
			leftAxis.setDrawGridLines(true);


			YAxis rightAxis = mChart.getAxisRight();
			rightAxis.setEnabled(false);

			Legend l = mChart.getLegend();
			l.setEnabled(false);


			// The line data must be inside the CombinedData before it is handed to the chart.
			data.setData(generateLineData());

			mChart.setData(data);
			// Limits the window to 20 x positions and scrolls near the end; with 50 labels the
			// view starts at x = 15, so it shows about 15 to 35 instead of the newest days.
			mChart.setVisibleXRangeMaximum(20f);
			mChart.moveViewToX(data.getXValCount() - 35);


	    }


		@Override
		   public boolean onCreateOptionsMenu(Menu menu) {

			MenuInflater inflater = getMenuInflater ();
			inflater.inflate(R.menu.items_opzioni, menu);
			return true;
		}
	
	   @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
		        
			
			}
	    	
	    	
	        return super.onOptionsItemSelected(item);
	}
	   

	/**
	 * Returns a float in the range from startsfrom up to, but not including, startsfrom + range.
	 */
	private float getRandom(float range, float startsfrom) {
		return (float) (Math.random() * range) + startsfrom;
		}

	/**
	 * Missing preference falls back to "5"; a value outside "0" to "6" matches no branch and keeps
	 * the image and colour set by the layout.
	 */
	public void Seleziono_Sfondo() {

		SharedPreferences getPrefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		sfondo = getPrefs.getString("iGyno_sfondo", "5");

		if (sfondo.equals("0")) {
			sfondo_immagine.setImageResource(R.drawable.sfondo_azzurro);
			titolo.setTextColor(Color.parseColor("#FFFFFF"));
		}
		else
		if (sfondo.equals("1")) {
			sfondo_immagine.setImageResource(R.drawable.sfondo_verde);
			titolo.setTextColor(Color.parseColor("#FFFFFF"));
		}
		else
		if (sfondo.equals("2")) {
			sfondo_immagine.setImageResource(R.drawable.sfondo_giallo);
			titolo.setTextColor(Color.parseColor("#f5cc0d"));

		}
		else
		if (sfondo.equals("3")) {
			sfondo_immagine.setImageResource(R.drawable.sfondo_arancione);
			titolo.setTextColor(Color.parseColor("#FFFFFF"));

		}
		else
		if (sfondo.equals("4")) {
			sfondo_immagine.setImageResource(R.drawable.sfondo_rosso);
			titolo.setTextColor(Color.parseColor("#FFFFFF"));
		}
		else
		if (sfondo.equals("5")) {
			sfondo_immagine.setImageResource(R.drawable.sfondo_blur);
			titolo.setTextColor(Color.parseColor("#FFFFFF"));
		}
		else
		if (sfondo.equals("6")) {
            sfondo_immagine.setImageResource(R.drawable.sfondo_blu);
			titolo.setTextColor(Color.parseColor("#FFFFFF"));
		}

	}

	/**
	 * Replaces both arrays on each call, so any earlier chart built from them is not updated.
	 */
	public void Calcolo_dati() {
		listona_dati = dbHelper.getPeso();
		listona_dati_mestruazioni_fertili = dbHelper.getMestruazioni_Fertili();


    }

		@Override
		public void onResume()
		{
		super.onResume();
			Log.i("RESUMO==>", "RESUMO");
			SharedPreferences getPrefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
			// Only the setting value "1" turns on the re-lock check.
			String pass = dbHelper.leggiSettings("PASSWORD");
			if (pass.equals("1")) {
				Log.i("ATTIVO ==>", "PASSWORD");
				long date = getPrefs.getLong("Password7", 0);
				long data = System.currentTimeMillis();

				// ask for the password again after two minutes away
				long differenza = data - date;
				// 2 * 60 * 1000 = 120000 ms; date > 0 skips the check when no timestamp has been
				// saved yet, as on first launch.
				if (date > 0 && differenza >= (2 * 60 * 1000)) {
					Intent intent = new Intent(this, Password.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_up, R.anim.slide_up);

					// Resetting the timestamp right after opening Password keeps a quick resume
					// from opening it a second time.
					SharedPreferences.Editor edit = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit();
					edit.putLong("Password7", System.currentTimeMillis());
					edit.commit();
				}
			}

			mTracker.setScreenName("it.taldatro.igyno.Grafici_peso");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		}

		@Override
		public void onPause()
		{
				super.onPause();
			Log.i("STOP==>", "PAUSE ORCHIDEA");
			// Runs on every pause, so the two-minute gap in onResume is measured from the moment
			// this screen was last left; commit writes synchronously.
			SharedPreferences.Editor edit = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit();
			edit.putLong("Password7", System.currentTimeMillis());
			edit.commit();
		}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private LineDataSet createSet() {

		// Builds an empty data set with the same styling and background-based colours as the line
		// in generateLineData.
		LineDataSet set = new LineDataSet(null, "Dynamic Data");
		set.setAxisDependency(YAxis.AxisDependency.LEFT);
		set.setValueTextColor(Color.BLACK);

		set.setDrawValues(true);
		set.setLineWidth(2.5f);
		set.setCircleSize(5f);

		set.setDrawValues(true);

		set.setValueTextSize(9f);

		SharedPreferences getPrefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		sfondo = getPrefs.getString("iGyno_sfondo", "5");

		if (sfondo.equals("0")) {

			set.setColor(Color.parseColor("#19d6fd"));
			set.setCircleColor(Color.parseColor("#19d6fd"));


		} else if (sfondo.equals("1")) {
			set.setColor(Color.parseColor("#57d454"));
			set.setCircleColor(Color.parseColor("#57d454"));


		} else if (sfondo.equals("2")) {


			set.setColor(Color.parseColor("#ffea89"));
			set.setCircleColor(Color.parseColor("#ffea89"));


		} else if (sfondo.equals("3")) {
			set.setColor(Color.parseColor("#f98e5b"));
			set.setCircleColor(Color.parseColor("#f98e5b"));

		} else if (sfondo.equals("4")) {
			set.setColor(Color.parseColor("#f0385e"));
			set.setCircleColor(Color.parseColor("#f0385e"));

		} else if (sfondo.equals("5")) {
			set.setColor(Color.parseColor("#ff7bed"));
			set.setCircleColor(Color.parseColor("#ff7bed"));

		} else if (sfondo.equals("6")) {
			set.setColor(Color.parseColor("#6161fa"));
			set.setCircleColor(Color.parseColor("#6161fa"));

		}

		return set;
	}

	private LineData generateLineData() {

		// Builds the single weight line; x positions come from row indices, so they match the
		// labels and bands made in onCreate.
		LineData lineData = new LineData();
		ArrayList<Entry> entries = new ArrayList<Entry>();


		// "0" marks a day without a recorded weight
		for (int i = 0; i < listona_dati.length; i++) {


			// Rows with "0" add no point, but i still counts them, so the line jumps over empty
			// days without shifting later points; rows 0, 1, 2 with weights 60, 0, 61 give points
			// at x = 0 and x = 2.
			if (!listona_dati[i][1].equals("0")) {

				// Float.parseFloat expects a dot as the decimal separator.
				entries.add(new Entry(Float.parseFloat(listona_dati[i][1]), i));
			}

		}


		LineDataSet d = new LineDataSet(entries, "Line DataSet");

		d.setAxisDependency(YAxis.AxisDependency.LEFT);
		d.setValueTextColor(Color.BLACK);
		d.setDrawValues(true);
		d.setLineWidth(2.5f);
		d.setCircleSize(5f);

		d.setDrawValues(true);
		d.setValueTextSize(9f);

		// Uses the same keys as Seleziono_Sfondo so the line matches the background; an unknown
		// key leaves the library's default colour.
		SharedPreferences getPrefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		sfondo = getPrefs.getString("iGyno_sfondo", "5");

		if (sfondo.equals("0")) {

			d.setColor(Color.parseColor("#19d6fd"));
			d.setCircleColor(Color.parseColor("#19d6fd"));


		} else if (sfondo.equals("1")) {
			d.setColor(Color.parseColor("#57d454"));
			d.setCircleColor(Color.parseColor("#57d454"));


		} else if (sfondo.equals("2")) {


			d.setColor(Color.parseColor("#ffea89"));
			d.setCircleColor(Color.parseColor("#ffea89"));


		} else if (sfondo.equals("3")) {
			d.setColor(Color.parseColor("#f98e5b"));
			d.setCircleColor(Color.parseColor("#f98e5b"));

		} else if (sfondo.equals("4")) {
			d.setColor(Color.parseColor("#f0385e"));
			d.setCircleColor(Color.parseColor("#f0385e"));

		} else if (sfondo.equals("5")) {
			d.setColor(Color.parseColor("#ff7bed"));
			d.setCircleColor(Color.parseColor("#ff7bed"));

		} else if (sfondo.equals("6")) {
			d.setColor(Color.parseColor("#6161fa"));
			d.setCircleColor(Color.parseColor("#6161fa"));

		}

		lineData.addDataSet(d);

		lineData.setValueFormatter(new MyValueFormatter_decimali());

		return lineData;
	}

}
