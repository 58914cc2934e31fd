/*
 * Lets the user pick one day from a horizontal cover flow of 361 consecutive days centred on
 * today. On OK it passes that day's yyyyMMdd int to cancellaData and then to aggiungiData with a
 * fixed count of 5, with no lookup of nearby dates. The selection listener copies the chosen day
 * from giorni into data_da_salvare and rewrites the title. The adapter draws the same days from
 * its own array, as red-dot cells with white text. The caller receives result code 10 with a
 * MESSAGE extra of "nullo" unless OK replaces it with "modifico".
 */
package it.taldatro.igyno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Inserisci_inizio_ciclo extends Activity {
    DatabaseHelper dbHelper;
    private Intent intentMessage;
    /**
     * Index 180 is today; the indexes below and above it hold the 180 days before and after, each
     * as the int form of yyyyMMdd.
     */
    public int[] giorni;
    /**
     * Set only by the selection listener; the OK button parses it straight into an int key.
     */
    private String data_da_salvare;
    private TextView testo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the default result first means Cancel and Back both report "nullo" under code
        // 10.
        intentMessage = new Intent();
        intentMessage.putExtra("MESSAGE", "nullo");
        setResult(10, intentMessage);
        // The call needs API level 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }

        setContentView(R.layout.ciclo_inizio_fine);

        testo = (TextView) findViewById(R.id.titolino2);


        dbHelper = new DatabaseHelper(getApplicationContext());
        try {
            // Prepares the database before either button can use it; a failure is only printed.
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Button buttonok = (Button) findViewById(R.id.custom_button_commit);
        buttonok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picked day's key is removed and then added again with 5, so the stored count
                // for that day is always 5 after OK.
                dbHelper.cancellaData(Integer.parseInt(data_da_salvare));
                dbHelper.aggiungiData(Integer.parseInt(data_da_salvare), 5);
                intentMessage.putExtra("MESSAGE", "modifico");
                setResult(10, intentMessage);
                Log.i("CALL BACK", " OK");
                finish();
            }
        });
        // Finishes with the default result from onCreate.
        Button buttoncancel = (Button) findViewById(R.id.custom_button_cancel);
        buttoncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("CALL BACK", " CANCELLA");
                finish();
            }
        });


        // 180 days before today, today, then 180 days after
        giorni = new int[361];
        Date data_odierna = new Date();

        // Eight-digit yyyyMMdd text parses to an int well inside the int range, which is how days
        // are kept in giorni.
        final SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyyMMdd");
        // Uses the device's own date format for the title.
        final java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());

        int val_integer = 0;
        // Index 0 gets the day 180 days back, counting up to today at index 180.
        for (int i = 180; i >= 0; i--) {
            Calendar d = Calendar.getInstance();
            d.setTime(data_odierna);
            d.add(Calendar.DATE, -i);
            String datetime = data_to_stringa.format(d.getTime());
            giorni[val_integer] = Integer.parseInt(datetime);
            val_integer = val_integer + 1;
        }

        // Indexes 181 to 360 take the next 180 days, one per slot.
        val_integer = 181;
        for (int i = 1; i < 181; i++) {
            Calendar d = Calendar.getInstance();
            d.setTime(data_odierna);
            d.add(Calendar.DATE, i);
            String datetime = data_to_stringa.format(d.getTime());
            giorni[val_integer] = Integer.parseInt(datetime);
            val_integer = val_integer + 1;
        }


        final FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);

        fancyCoverFlow.setScrollEnabled(true);
        fancyCoverFlow.setAdapter(new ViewGroupExampleAdapter());
        fancyCoverFlow.setUnselectedAlpha(1.0f);
        fancyCoverFlow.setUnselectedSaturation(1.0f);
        // Unselected cells are drawn at half scale, while alpha and saturation stay at 1.0 and
        // rotation at 0.
        fancyCoverFlow.setUnselectedScale(0.5f);
        fancyCoverFlow.setSpacing(30);
        fancyCoverFlow.setMaxRotation(0);

        fancyCoverFlow.setScaleDownGravity(0.2f);
        fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);

        // Under the standard Gallery behaviour, the selection listener fires only once a fling has
        // settled.
        fancyCoverFlow.setCallbackDuringFling(false);
        fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                       long arg3) {
                Log.i("POSIZIONE ==> ", Integer.toString(pos));


                Date data_selezionata = null;
                try {
                    // Reads giorni at the index the adapter drew from giorni_adapter, so the two
                    // arrays must hold the same dates at the same positions.
                    data_selezionata = data_to_stringa.parse(Integer.toString(giorni[pos]));
                    // Parse and format round-trip the same eight digits, so data_da_salvare
                    // matches giorni[pos].
                    data_da_salvare = data_to_stringa.format(data_selezionata);
                    // The title shows the pick in the device's date format, between two string
                    // resources.
                    testo.setText(getResources().getString(R.string.aggiungi_ciclo_1) + " " + dateFormat.format(data_selezionata) + " " + getResources().getString(R.string.aggiungi_ciclo_2));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });


        // Position 180 holds today, so the flow starts centred on it.
        fancyCoverFlow.setSelection(180, true);// initial selection


    }

    /**
     * The int cast truncates the scaled value; negative dp values such as -40 give negative
     * pixels.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Serves 361 cells whose positions index giorni_adapter; it must hold the same days in the
     * same order as giorni.
     */
    private class ViewGroupExampleAdapter extends FancyCoverFlowAdapter {
        public int[] giorni_adapter;

        public ViewGroupExampleAdapter() {
            // Empty until getCount fills it.
            giorni_adapter = new int[361];


        }

        @Override
        public int getCount() {

            // Refills giorni_adapter from the current time on every getCount call. The item
            // methods read the values from the last call.
            Date data_odierna = new Date();
            final SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyyMMdd");

            int val_integer = 0;
            for (int i = 180; i >= 0; i--) {
                Calendar d = Calendar.getInstance();
                d.setTime(data_odierna);
                d.add(Calendar.DATE, -i);
                String datetime = data_to_stringa.format(d.getTime());
                giorni_adapter[val_integer] = Integer.parseInt(datetime);
                val_integer = val_integer + 1;
            }

            val_integer = 181;
            for (int i = 1; i < 181; i++) {
                Calendar d = Calendar.getInstance();
                d.setTime(data_odierna);
                d.add(Calendar.DATE, i);
                String datetime = data_to_stringa.format(d.getTime());
                giorni_adapter[val_integer] = Integer.parseInt(datetime);
                val_integer = val_integer + 1;
            }


            // The length fixed in the constructor, 361.
            return giorni_adapter.length;
        }

        @Override
        public Integer getItem(int i) {
            // The int day key at position i, valid for 0..360.
            return giorni_adapter[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {

            CustomViewGroup customViewGroup = null;


            // Reused views come from this adapter and already carry 90 dp layout params; only new
            // cells need them.
            if (reuseableView != null) {

                customViewGroup = (CustomViewGroup) reuseableView;

            } else {
                customViewGroup = new CustomViewGroup(viewGroup.getContext());

                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(dpToPx(90), dpToPx(90)));

            }

            // Set on each call, so a recycled cell never keeps another day's look.
            customViewGroup.getImageView().setImageResource(R.drawable.pallino_ciclo_rosso);

            final SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyyMMdd");
            final SimpleDateFormat data_to_mese = new SimpleDateFormat("MMM");

            try {
                Date data_verifica = data_to_stringa.parse(Integer.toString(giorni_adapter[i]));
                String mese = data_to_mese.format(data_verifica);
                // substring(6, 8) picks the two-digit day from yyyyMMdd, shown above the
                // upper-cased short month name of the default locale.
                customViewGroup.getTextView().setText(Integer.toString(giorni_adapter[i]).substring(6, 8) + "\n" + mese.toUpperCase());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return customViewGroup;
        }
    }

    /**
     * A cell for the cover flow: a full-size image with centred white text on top.
     */
    private class CustomViewGroup extends RelativeLayout {

        private Button button;
        private TextView textView;
        private ImageView imageView;

        private CustomViewGroup(Context c) {
            super(c);
            textView = new TextView(c);
            imageView = new ImageView(c);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams layoutParams_testo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams_testo.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Lifts the text 40 dp so the day and month sit higher over the image.
            layoutParams_testo.topMargin = dpToPx(-40);
            textView.setLayoutParams(layoutParams_testo);

            imageView.setLayoutParams(layoutParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(2);
            textView.setTextColor(Color.WHITE);
            addView(imageView);
            addView(textView);

        }

        private TextView getTextView() {
            return textView;
        }

        private ImageView getImageView() {
            return imageView;
        }
    }

}
