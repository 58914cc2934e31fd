/*
 * Lets the user pick one day from a horizontal cover flow of 361 consecutive days centred on
 * today. On OK it looks in the database for a date stored within the ten days up to and including
 * the pick. If one is found, that row's date is passed to cancellaData and then to aggiungiData,
 * together with the number of days from it to the pick, counted inclusively. The selection
 * listener copies the chosen day from giorni into data_da_salvare, which the OK button reads,
 * while the adapter draws the same days from its own array. The caller receives result code 11
 * with a MESSAGE extra of "nullo" unless OK changes it to "modifico".
 */
package it.taldatro.igyno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class Inserisci_fine_ciclo extends Activity {
    /**
     * Opened in onCreate and used only by the OK button to look up and rewrite stored dates.
     */
    DatabaseHelper dbHelper;
    private Intent intentMessage;
    /**
     * Each entry is a day stored as the int form of its yyyyMMdd text; index 180 is today, lower
     * indexes are earlier days and higher ones later days.
     */
    public int[] giorni;
    /**
     * The selected day as yyyyMMdd text, written by the selection listener and read by the OK
     * button.
     */
    private String data_da_salvare;
    private TextView testo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default result is set first, so Cancel, Back or any other finish reports "nullo"
        // under code 11.
        intentMessage = new Intent();
        intentMessage.putExtra("MESSAGE", "nullo");
        setResult(11, intentMessage);
        // setFinishOnTouchOutside exists only from API level 11, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }

        setContentView(R.layout.ciclo_inizio_fine);
        testo = (TextView) findViewById(R.id.titolino2);
        dbHelper = new DatabaseHelper(getApplicationContext());
        try {
            // Must run before the OK button queries anything; an IOException is only printed and
            // the activity carries on.
            dbHelper.createDataBase();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // yyyyMMdd text is always eight digits, which Integer.parseInt turns into values well
        // under Integer.MAX_VALUE, so days can be handled and stored as ints.
        final SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyyMMdd");
        // Follows the device's locale and date settings and is used only for the title text.
        final java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());

        Button buttonok = (Button) findViewById(R.id.custom_button_commit);
        buttonok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Date data_da_salvare_date = null;

                try {
                    data_da_salvare_date = data_to_stringa.parse(data_da_salvare);
                    String datetime = "";
                    int giorni_calcolo = 0;
                    // look back up to 10 days for an already stored date
                    for (int i = 0; i < 11; i++) {
                        Calendar d = Calendar.getInstance();
                        d.setTime(data_da_salvare_date);
                        d.add(Calendar.DATE, -i);
                        datetime = data_to_stringa.format(d.getTime());
                        String interrogo = dbHelper.trovaData(datetime);
                        if (interrogo.length() > 0) {
                            Log.i("TROVATA:  ==> ", datetime);
                            // i counts days back from the pick, so the inclusive span is i + 1: a
                            // match on the picked day gives 1, and one three days earlier gives 4.
                            giorni_calcolo = i + 1;
                            break;
                        }
                    }
                    // After the loop datetime always holds a date. With a match it is the matched
                    // day. Without one it is the day ten days back and giorni_calcolo stays 0, so
                    // nothing is written.
                    if (giorni_calcolo > 0) {
                        // Both calls take the matched day's key, not the picked day's; the count
                        // carries how far the pick lies from it.
                        dbHelper.cancellaData(Integer.parseInt(datetime));
                        dbHelper.aggiungiData(Integer.parseInt(datetime), giorni_calcolo);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                intentMessage.putExtra("MESSAGE", "modifico");
                setResult(11, intentMessage);
                Log.i("CALL BACK", " OK");
                finish();
            }
        });
        // Cancel leaves the result set in onCreate, so the caller sees "nullo".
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
        int val_integer = 0;
        // i runs from 180 down to 0 while val_integer runs up from 0, so index 0 holds the day 180
        // days back and index 180 holds today.
        for (int i = 180; i >= 0; i--) {
            Calendar d = Calendar.getInstance();
            d.setTime(data_odierna);
            d.add(Calendar.DATE, -i);
            String datetime = data_to_stringa.format(d.getTime());
            giorni[val_integer] = Integer.parseInt(datetime);
            val_integer = val_integer + 1;
        }

        // Index 181 is tomorrow and index 360 is 180 days ahead, which fills the array exactly.
        val_integer = 181;
        for (int i = 1; i < 181; i++) {
            Calendar d = Calendar.getInstance();
            d.setTime(data_odierna);
            d.add(Calendar.DATE, i);
            String datetime = data_to_stringa.format(d.getTime());
            giorni[val_integer] = Integer.parseInt(datetime);
            val_integer = val_integer + 1;
        }

        FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);

        fancyCoverFlow.setScrollEnabled(true);
        fancyCoverFlow.setAdapter(new ViewGroupExampleAdapter());
        // With the standard Gallery behaviour, selection callbacks wait until a fling settles, so
        // the listener is not called for every day scrolled past.
        fancyCoverFlow.setCallbackDuringFling(false);
        fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                       long arg3) {
                Log.i("POSIZIONE ==> ", Integer.toString(pos));
                Date data_selezionata = null;
                try {
                    // giorni must line up index for index with the adapter's giorni_adapter,
                    // because this reads the date for the item drawn from giorni_adapter[pos].
                    data_selezionata = data_to_stringa.parse(Integer.toString(giorni[pos]));
                    // Parsing and then formatting gives back the same eight digits, so
                    // data_da_salvare equals giorni[pos] as text.
                    data_da_salvare = data_to_stringa.format(data_selezionata);
                    // The title places the pick, in the device's date format, between two string
                    // resources.
                    testo.setText(getResources().getString(R.string.fine_ciclo_1) + " "+dateFormat.format(data_selezionata) + " "+getResources().getString(R.string.fine_ciclo_2));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
        // Index 180 is today, so the flow opens on today.
        fancyCoverFlow.setSelection(180, true);// initial selection


    }

    /**
     * Converts density-independent pixels to pixels for this screen; the int cast drops the
     * fraction, toward zero for negative inputs such as the -40 used below.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * One cover flow cell: an image filling the cell, with two lines of text (day number, then
     * month) laid over it.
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
            // The negative margin moves the centred text block up by 40 dp over the image.
            layoutParams_testo.topMargin = dpToPx(-40);
            textView.setLayoutParams(layoutParams_testo);

            imageView.setLayoutParams(layoutParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(2);
            textView.setTextColor(getResources().getColor(R.color.rosso_mestruazione));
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

    /**
     * Supplies the 361 cells of the cover flow; positions and ids are plain indexes into
     * giorni_adapter, which holds the same day sequence as giorni.
     */
    private class ViewGroupExampleAdapter extends FancyCoverFlowAdapter {
        public int[] giorni_adapter;

        public ViewGroupExampleAdapter() {
            // Stays zero-filled until the first getCount call fills it.
            giorni_adapter = new int[361];
        }

        @Override
        public int getCount() {
            // giorni_adapter is refilled from the current time on every getCount call. getItem and
            // getCoverFlowItem read whatever the last call wrote.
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
            // Always 361, the size fixed in the constructor.
            return giorni_adapter.length;
        }

        @Override
        public Integer getItem(int i) {
            // Returns the day's int key; i must be in 0..360 or the array access throws.
            return giorni_adapter[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {

            CustomViewGroup customViewGroup = null;


            // A reused view was built by this adapter and already has its 90 dp layout params, so
            // only new views get them.
            if (reuseableView != null) {

                customViewGroup = (CustomViewGroup) reuseableView;

            } else {
                customViewGroup = new CustomViewGroup(viewGroup.getContext());

                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(dpToPx(90), dpToPx(90)));

            }
            // The image and text are set on every call, because a reused cell still shows the day
            // it drew before.
            customViewGroup.getImageView().setImageResource(R.drawable.pallino_ciclo_bianco);
            final SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyyMMdd");
            final SimpleDateFormat data_to_mese = new SimpleDateFormat("MMM");

            try {
                Date data_verifica = data_to_stringa.parse(Integer.toString(giorni_adapter[i]));
                String mese = data_to_mese.format(data_verifica);
                // Characters 6 to 8 of the yyyyMMdd text are the two-digit day, so a cell shows,
                // say, "07" above the upper-cased short month name in the default locale.
                customViewGroup.getTextView().setText(Integer.toString(giorni_adapter[i]).substring(6, 8) + "\n" + mese.toUpperCase());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return customViewGroup;
        }
    }
}
