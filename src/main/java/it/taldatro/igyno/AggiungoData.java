/*
 * Screen for entering or changing a period start date and its length in days, both stored through
 * DatabaseHelper. With extras, onCreate turns the passed date into an eight-digit yyyyMMdd key,
 * reads the stored day count and fills both fields. Without extras, it shows today with 5 days.
 * Tapping a field opens a date picker or a string picker that writes back into that field. The
 * check item converts the shown text into an int key and count and writes them. Under edit menus
 * it first deletes the row under the original key. Both the check and bin items return result code
 * 4 with MESSAGE "modifico".
 */
package it.taldatro.igyno;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import hotchemi.stringpicker.StringPickerDialog;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AggiungoData extends AppCompatActivity implements View.OnClickListener, StringPickerDialog.OnClickListener {

    private Toolbar mToolbar;

    private ImageView sfondo_immagine;

    private TextView fromDateEtxt;
    private TextView giorni;
    /**
     * Mode flag: "si" selects the single-item menu and makes save only add. Any other value read
     * from the "new" extra shows the bin and makes save replace the row under
     * data_controllo_formato_stringa.
     */
    private String impostazione;
    private TextView titolo_lunghezza_ciclo;
    private TextView titolo_mestruazione;
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat dateFormatter2;
    private DateFormat dateFormat;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * yyyyMMdd key of the date the screen was opened with. Both save under the bin menu and delete
     * remove the row under this key.
     */
    private String data_controllo_formato_stringa;
    /**
     * Date as passed by the caller, in the device's short date format. It stays null without
     * extras, which onCreate checks to fill in defaults.
     */
    private String data_precedente;
    private String numero_giorni;
    private Intent intentMessage;

    private String sfondo;
    DatabaseHelper dbHelper;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aggiungo_data);


        mToolbar = (Toolbar) findViewById(R.id.toolbar3);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
                Log.i("ciccia","bella");
            }
        });

        // Setting the result here means leaving without saving still returns code 4, with MESSAGE
        // "nullo".
        intentMessage = new Intent();
        intentMessage.putExtra("MESSAGE","nullo");
        setResult(4, intentMessage);

        dbHelper = new DatabaseHelper(getApplicationContext());
        // The database must be created before the lookups below. An IOException is only printed,
        // so any failure shows up later in the queries.
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }


        sfondo_immagine  = (ImageView)findViewById(R.id.sfondo);

        titolo_mestruazione = (TextView)findViewById(R.id.testo_titolino);
        titolo_lunghezza_ciclo  = (TextView)findViewById(R.id.testo_titolino2);

        titolo_mestruazione.setText(R.string.mestruazione);
        titolo_lunghezza_ciclo.setText(R.string.lunghezza_mestruazione);

        impostazione = "si";

        final SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
        dateFormatter =  new SimpleDateFormat("dd-MM-yyyy", Locale.US);


        // Device short date format. The text field shows dates in this form and every parse reads
        // them back with the same formatter, so the two must stay paired.
        dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());



        Bundle extras = getIntent().getExtras();
        if(extras !=null){
            data_precedente   = extras.getString("data_da_aggiungere");

            Date data_controllo_formato_data = null;
            // If parsing fails, the exception is only printed and the key keeps this value.
            data_controllo_formato_stringa  ="";
            try {
                data_controllo_formato_data = dateFormat.parse(data_precedente);
                data_controllo_formato_stringa  = stringa_to_data.format(data_controllo_formato_data);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Stored day count for that key. It must parse as an int just below.
            numero_giorni = dbHelper.getSingolaMestruazione(data_controllo_formato_stringa);


            fromDateEtxt = (TextView)findViewById(R.id.etxt_fromdate);
            fromDateEtxt.setText(data_precedente);
            giorni = (TextView)findViewById(R.id.etxt_giorni);
            // Any count below 2 gets the singular label, otherwise the plural one.
            if(Integer.parseInt(numero_giorni)  <  2)
                giorni.setText(numero_giorni + " " +getResources().getString(R.string.giorno));
            else
                giorni.setText(numero_giorni + " " +getResources().getString(R.string.giorni));

            // Read after the fields are filled; it decides both the menu and the save path.
            impostazione = extras.getString("new");

        }

        // Order matters. The background needs sfondo_immagine found above. setDateTimeField
        // attaches listeners to the views findViewsById assigns. The default block below writes
        // into giorni, which is only assigned after findViewsById.
        Seleziono_Sfondo();

        findViewsById();

        setDateTimeField();

        // No date was passed in, so show today and 5 days, the fifth label the day picker offers.
        if(data_precedente == null){
            fromDateEtxt = (TextView)findViewById(R.id.etxt_fromdate);
            fromDateEtxt.setText(dateFormat.format(new Date()));
            giorni.setText("5 " +getResources().getString(R.string.giorni));
            Log.i("DATA:",getResources().getString(R.string.giorni));
        }



    }

    private void findViewsById() {
        fromDateEtxt = (TextView)findViewById(R.id.etxt_fromdate);
        // TYPE_NULL keeps the keyboard from opening, so values arrive only through the dialogs.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);
        fromDateEtxt.requestFocus();


        giorni = (TextView)findViewById(R.id.etxt_giorni);
        giorni.setInputType(InputType.TYPE_NULL);

    }

    private void setDateTimeField() {
        setTheme(R.style.AppThemenew);

        fromDateEtxt.setOnClickListener(this);
        giorni.setOnClickListener(this);

        // The picker always opens on today, not on the date currently shown.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            // monthOfYear is zero-based like Calendar's month, so it goes straight into set. The
            // result is shown in the device format, so save can parse it back.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateEtxt.setText(dateFormat.format(newDate.getTime()));
                giorni.requestFocus();
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // For "si" the inflated menu has no bin item.
        if(impostazione.equals("si")) {

            getMenuInflater().inflate(R.menu.items_aggiungodata_unico, menu);
        }
        else {

            getMenuInflater().inflate(R.menu.items_aggiungodata, menu);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_check:
                final SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyyMMdd");
                // We take the String from the EditText and transform it in a Date
                Date convertedDate = new Date();
                try {
                    // If parsing fails, convertedDate keeps the current moment, so today's key is
                    // saved.
                    convertedDate = dateFormat.parse(fromDateEtxt.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Formatting as yyyyMMdd and parsing gives an eight-digit int: year digits, then
                // month, then day. Larger ints are therefore later dates.
                final int data_da_aggiungere = Integer.parseInt(data_to_stringa.format(convertedDate));

                if(impostazione.equals("si")){
                    // The count is the leading digits of the label. For "7 " plus the word,
                    // substring(0,2) gives "7 ", trimmed to 7; for "10 " plus the word it gives
                    // 10.
                    int giorni_new  = Integer.parseInt(giorni.getText().toString().substring(0,2).trim());
                    dbHelper.aggiungiData(data_da_aggiungere, giorni_new);

                }
                else{

                    // Same conversion as above, repeated for the replace path.
                    final SimpleDateFormat data_to_stringa2 = new SimpleDateFormat("yyyyMMdd");
                    // We take the String from the EditText and transform it in a Date
                    Date convertedDate2 = new Date();
                    try {
                        convertedDate2 = dateFormat.parse(fromDateEtxt.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    final int data_da_aggiungere2 = Integer.parseInt(data_to_stringa2.format(convertedDate2));

                    // The old row goes first, so moving the entry to another day leaves no row
                    // behind under the former key. Then the new key and count are added.
                    dbHelper.cancellaData(Integer.parseInt(data_controllo_formato_stringa));
                    int giorni_new  = Integer.parseInt(giorni.getText().toString().substring(0,2).trim());
                    dbHelper.aggiungiData(data_da_aggiungere2, giorni_new);

                }

                // Switches the preset "nullo" to "modifico" under the same result code 4.
                intentMessage.putExtra("MESSAGE","modifico");
                setResult(4, intentMessage);
                onBackPressed();
                break;

            case R.id.action_cestino:
                // The bin is shown only in edit mode. It removes the row under the original key,
                // as save does, even when another date is now shown.
                dbHelper.cancellaData(Integer.parseInt(data_controllo_formato_stringa));
                intentMessage.putExtra("MESSAGE","modifico");
                setResult(4, intentMessage);
                onBackPressed();

                break;
        }
        // Items not handled above, such as home, go to the superclass.
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onClick(String value) {
        giorni.setText(value);
        Log.i("VALORE:", value);
    }


    /**
     * Fragment tag used when showing the day picker.
     */
    private static final String TAG = StringPickerDialog.class.getSimpleName();

    @Override
    public void onClick(View view) {
        // Compared by identity against the two fields that findViewsById assigned.
        if (view == fromDateEtxt) {
            fromDatePickerDialog.show();
        }
        else if(view == giorni){

            setTheme(R.style.AppThemenew);
            final StringPickerDialog dialog = new StringPickerDialog();
            Bundle bundle = new Bundle();
            // Ten labels for 1 to 10 days; only the first uses the singular word. Keeping each
            // number first is what lets save parse the count.
            bundle.putStringArray(getString(R.string.string_picker_dialog_values),  new String[]{
                    "1 "+ getResources().getString(R.string.giorno) , "2 "+ getResources().getString(R.string.giorni), "3 "+ getResources().getString(R.string.giorni), "4 "+ getResources().getString(R.string.giorni),"5 "+ getResources().getString(R.string.giorni),"6 "+ getResources().getString(R.string.giorni),"7 "+ getResources().getString(R.string.giorni),"8 "+ getResources().getString(R.string.giorni),"9 "+ getResources().getString(R.string.giorni),"10 "+ getResources().getString(R.string.giorni)});
            dialog.setArguments(bundle);

            dialog.show(getSupportFragmentManager(), TAG);
        }
    }

    private String[] getStringArray() {
        return new String[]{
                "北海道",
                "青森県",
                "岩手県",
                "宮城県",
                "秋田県",
                "山形県",
                "福島県",
                "茨城県",
                "栃木県",
                "群馬県",
                "埼玉県",
                "千葉県",
                "東京都",
                "神奈川県",
                "新潟県",
                "富山県",
                "石川県",
                "福井県",
                "山梨県",
                "長野県",
                "岐阜県",
                "静岡県",
                "愛知県",
                "三重県",
                "滋賀県",
                "京都府",
                "大阪府",
                "兵庫県",
                "奈良県",
                "和歌山県",
                "鳥取県",
                "島根県",
                "岡山県",
                "広島県",
                "山口県",
                "徳島県",
                "香川県",
                "愛媛県",
                "高知県",
                "福岡県",
                "佐賀県",
                "長崎県",
                "熊本県",
                "大分県",
                "宮崎県",
                "鹿児島県",
                "沖縄県"
        };
    }

    /**
     * Reads "iGyno_sfondo" from preferences named after the package, defaulting to "5", and picks
     * the matching background. A value other than "0" to "6" leaves the image as the layout set
     * it.
     */
    public void Seleziono_Sfondo (){
        SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        sfondo = sharedPref.getString("iGyno_sfondo", "5");

        if(sfondo.equals("0")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_azzurro);
        }
        else if(sfondo.equals("1")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_verde);
        }
        else if(sfondo.equals("2")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_giallo);
        }
        else if(sfondo.equals("3")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_arancione);
        }
        else if(sfondo.equals("4")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_rosso);
        }
        else if(sfondo.equals("5")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_blur);
        }
        else if(sfondo.equals("6")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_blu);
        }
    }
}
