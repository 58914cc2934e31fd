/*
 * Records one day of a per-day journal. The screen shows a horizontal cover flow of 361 days
 * centred on the date passed in the intent's data extra. Below it sit toggle groups, the note,
 * temperature and weight fields, and the inizio and fine mestruazioni toggles. Picking a day in
 * the flow loads its journal, temperature and weight rows from DatabaseHelper into the buttons and
 * into int fields that mirror them, and each toggle listener keeps its group to one choice while
 * updating the same field. The action_check item writes those fields back, choosing insert or
 * update from flags set at load, and action_cestino deletes the day's rows. Both return result
 * code 3 with the day and finish.
 */
package it.taldatro.igyno;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Keeps all UI references and the selected day's state in fields. The button listeners, the flow's
 * selection handler, the menu handler and the inner adapter all read and write these fields from
 * UI callbacks, so the values seen at save time are whatever the last load and the user's taps
 * left behind.
 */
public class AggiungoSintomi extends AppCompatActivity {


    /**
     * Section headings; onCreate gives each its text from a string resource.
     */
    private TextView sezione_ciclo;
    private TextView sezione_note;
    private TextView sezione_muco;
    private TextView sezione_rapporti;
    private TextView sezione_anticoncezionali;
    private TextView sezione_test;
    private TextView sezione_sintomi;

    /**
     * 0 keeps the first item of the options menu visible and 1 hides it. The selection handler
     * sets it and then calls invalidateOptionsMenu, so onCreateOptionsMenu reads the new value. It
     * starts at 0 before any day is selected.
     */
    public int mState = 0;
    /**
     * 0 means no choice; 1, 2 and 3 stand for button_chiara, button_cremoso and
     * button_appiccicoso. The same codes are read from index 26 of the journal row and passed as
     * the third-from-last argument when saving.
     */
    int muco=0;
    /**
     * One code shared by both test pairs, 0 for none and 1 to 4 as listed at the load step. It is
     * read from index 28 of the journal row and is the last argument of both save calls.
     */
    int test=0;
    /**
     * 1 for button_non_protetto, 2 for button_protetto, 0 for neither. It is read from index 6 of
     * the journal row but is passed right after the note, before acne, in the save calls.
     */
    int rapporti=0;
    /**
     * Takes the stored note when a journal row loads; the save calls read campo_note's current
     * text instead.
     */
    String note="";
    /**
     * Each of the 23 fields from here to confusione holds 0 for none, or 1, 2 or 3 for its group's
     * low, med and hig buttons. They are passed to modificaSintomi and aggiungiSintomi in this
     * declaration order.
     */
    int acne = 0;
    int ansia = 0;
    int appetito = 0;
    int malschiena = 0;
    int stitichezza = 0;
    int crampi = 0;
    int cibo = 0;
    int crisipianto = 0;
    int depressione = 0;
    int diarrea = 0;
    int giramenti = 0;
    int perdite = 0;
    int maltesta = 0;
    int insonnia = 0;
    int aumentopeso = 0;
    int gonfiore = 0;
    int senosensibile = 0;
    int affaticamento = 0;
    int indigestione = 0;
    int irritabilita = 0;
    int nausea = 0;
    int tensione = 0;
    int confusione = 0;
    /**
     * 1, 2 or 3 for button_pillola, button_cerotto or button_anello, 0 for none; read from index
     * 27 of the journal row.
     */
    int antico = 0;
    /**
     * Filled from the stored temperature and weight rows on load; the save calls parse campo_peso
     * and campo_temperatura, not these floats.
     */
    float peso = 0;
    float temperatura = 0;

    /**
     * Toggle buttons come in groups whose listeners uncheck the other members, so at most one per
     * group is checked. The inizio and fine mestruazioni pair is the exception: those two are
     * independent and only logged.
     */
    private ToggleImageButton button_cremoso;
    private ToggleImageButton button_chiara;
    private ToggleImageButton button_appiccicoso;
    private ToggleImageButton button_inizio_mestruazioni;
    private ToggleImageButton button_fine_mestruazioni;
    private ToggleImageButton button_protetto;
    private ToggleImageButton button_non_protetto;
    private ToggleImageButton button_pillola;
    private ToggleImageButton button_cerotto;
    private ToggleImageButton button_anello;
    private ToggleImageButton button_test_ovulazione_pos;
    private ToggleImageButton button_test_ovulazione_neg;
    private ToggleImageButton button_test_gravidanza_pos;
    private ToggleImageButton button_test_gravidanza_neg;

    /**
     * Three buttons per symptom, named low, med and hig, for levels 1, 2 and 3.
     */
    private ToggleImageButton button_acne_low;
    private ToggleImageButton button_acne_med;
    private ToggleImageButton button_acne_hig;

    private ToggleImageButton button_ansia_low;
    private ToggleImageButton button_ansia_med;
    private ToggleImageButton button_ansia_hig;

    private ToggleImageButton button_appetito_low;
    private ToggleImageButton button_appetito_med;
    private ToggleImageButton button_appetito_hig;

    private ToggleImageButton button_malschiena_low;
    private ToggleImageButton button_malschiena_med;
    private ToggleImageButton button_malschiena_hig;

    private ToggleImageButton button_stitichezza_low;
    private ToggleImageButton button_stitichezza_med;
    private ToggleImageButton button_stitichezza_hig;

    private ToggleImageButton button_crampi_low;
    private ToggleImageButton button_crampi_med;
    private ToggleImageButton button_crampi_hig;

    private ToggleImageButton button_cibo_low;
    private ToggleImageButton button_cibo_med;
    private ToggleImageButton button_cibo_hig;

    private ToggleImageButton button_crisipianto_low;
    private ToggleImageButton button_crisipianto_med;
    private ToggleImageButton button_crisipianto_hig;

    private ToggleImageButton button_depressione_low;
    private ToggleImageButton button_depressione_med;
    private ToggleImageButton button_depressione_hig;

    private ToggleImageButton button_diarrea_low;
    private ToggleImageButton button_diarrea_med;
    private ToggleImageButton button_diarrea_hig;

    private ToggleImageButton button_giramenti_low;
    private ToggleImageButton button_giramenti_med;
    private ToggleImageButton button_giramenti_hig;

    private ToggleImageButton button_perdite_low;
    private ToggleImageButton button_perdite_med;
    private ToggleImageButton button_perdite_hig;

    private ToggleImageButton button_maltesta_low;
    private ToggleImageButton button_maltesta_med;
    private ToggleImageButton button_maltesta_hig;

    private ToggleImageButton button_insonnia_low;
    private ToggleImageButton button_insonnia_med;
    private ToggleImageButton button_insonnia_hig;

    private ToggleImageButton button_aumentopeso_low;
    private ToggleImageButton button_aumentopeso_med;
    private ToggleImageButton button_aumentopeso_hig;

    private ToggleImageButton button_gonfiore_low;
    private ToggleImageButton button_gonfiore_med;
    private ToggleImageButton button_gonfiore_hig;

    private ToggleImageButton button_senosensibile_low;
    private ToggleImageButton button_senosensibile_med;
    private ToggleImageButton button_senosensibile_hig;

    private ToggleImageButton button_affaticamento_low;
    private ToggleImageButton button_affaticamento_med;
    private ToggleImageButton button_affaticamento_hig;

    private ToggleImageButton button_indigestione_low;
    private ToggleImageButton button_indigestione_med;
    private ToggleImageButton button_indigestione_hig;

    private ToggleImageButton button_irritabilita_low;
    private ToggleImageButton button_irritabilita_med;
    private ToggleImageButton button_irritabilita_hig;

    private ToggleImageButton button_nausea_low;
    private ToggleImageButton button_nausea_med;
    private ToggleImageButton button_nausea_hig;

    private ToggleImageButton button_tensione_low;
    private ToggleImageButton button_tensione_med;
    private ToggleImageButton button_tensione_hig;

    private ToggleImageButton button_confusione_low;
    private ToggleImageButton button_confusione_med;
    private ToggleImageButton button_confusione_hig;

    /**
     * Weight, temperature and note are read as text only when the check item is pressed.
     */
    private EditText campo_peso;

    private EditText campo_temperatura;

    private EditText campo_note;

    /**
     * Label views; onCreate sets their text, and none of them is read back.
     */
    private TextView campo_inizio_ciclo;
    private TextView campo_fine_ciclo;
    private TextView campo_chiara;
    private TextView campo_cremoso;
    private TextView campo_appiccicoso;
    private TextView campo_pillola;
    private TextView campo_cerotto;
    private TextView campo_anello;
    private TextView campo_test_ovulazione;
    private TextView campo_test_gravidanza;
    private TextView campo_rapporti;

    private TextView campo_acne;
    private TextView campo_ansia;
    private TextView campo_appetito;
    private TextView campo_malschiena;
    private TextView campo_stitichezza;
    private TextView campo_crampi;
    private TextView campo_cibo;
    private TextView campo_pianto;
    private TextView campo_depressione;
    private TextView campo_diarrea;
    private TextView campo_giramenti;
    private TextView campo_perdite;
    private TextView campo_malditesta;
    private TextView campo_insonnia;
    private TextView campo_aumentopeso;
    private TextView campo_gonfiore;
    private TextView campo_senosensibile;
    private TextView campo_affaticamento;
    private TextView campo_indigestione;
    private TextView campo_irritabilita;
    private TextView campo_nausea;
    private TextView campo_tensione;
    private TextView campo_confusione;


    /**
     * The selected day as yyyy-MM-dd. It is matched against the period lists and is the starting
     * day of the look-back search on save and delete.
     */
    private String data_da_salvare;
    /**
     * The same day as yyyyMMdd. It is parsed to an int for every DatabaseHelper write and
     * single-day query, and is returned to the caller as dataritorno.
     */
    private String data_da_salvare_format;
    /**
     * The inizio and fine mestruazioni states as loaded for the selected day. Save and delete
     * compare them with the buttons, so a database call for these happens only when the user
     * changed the toggle.
     */
    boolean val_inizio_mestruazioni;
    boolean val_fine_mestruazioni;
    /**
     * These three flags are true when the journal, temperature or weight table already has a row
     * for the selected day. That chooses update over insert on save, and they also decide when the
     * first menu item is hidden.
     */
    boolean edit_mode;
    boolean edit_mode_temp;
    boolean edit_mode_peso;
    /**
     * 361 days as yyyyMMdd ints, indexed like the adapter's giorni_adapter array, with the received
     * date at index 180.
     */
    public int[] giorni;
    /**
     * The raw data extra and its parsed Date. Both day arrays are built around this date, so a
     * parsable yyyy-MM-dd extra is a precondition for onCreate and getCount.
     */
    private String data_ricevuta_stringa;
    private Date data_ricevuta;

    /**
     * The setting stored under FIRST_TIME_ON. A value of "0" selects the kg and gradic images, and
     * any other value selects lb and gradif. In this activity it changes only which images show.
     */
    private String sistema_metrico;

    /**
     * yyyyMMdd and yyyy-MM-dd formatters. The adapter's getCount replaces both fields with new
     * instances of the same patterns.
     */
    private SimpleDateFormat data_to_stringa;
    private SimpleDateFormat data_to_stringa_new;
    /**
     * Read once in onCreate and not reloaded. Entries are compared with data_da_salvare through
     * equals, so only yyyy-MM-dd strings can match.
     */
    private ArrayList lista_mestruazioni;
    private ArrayList lista_fine_mestruazioni;
    /**
     * Results of the three single-day queries. A non-null [0][0] marks that a row exists, and
     * [0][1] onward hold its values as strings.
     */
    public String[][] listona_journals_single;
    public String[][] listona_temperatura_single;
    public String[][] listona_peso_single;

    DatabaseHelper dbHelper;

    /**
     * One result intent kept for the activity's life, so that save and delete can overwrite its
     * extras before calling setResult again.
     */
    private Intent intentMessage;
    private Toolbar mToolbar;
    /**
     * Analytics tracker taken from the application object; onResume sends a screen view through
     * it.
     */
    private Tracker mTracker;
    private ImageView peso_pic;
    private ImageView temperatura_pic;
    /**
     * Background view whose image Seleziono_Sfondo picks from the stored sfondo code.
     */
    private ImageView sfondo_immagine;
    private String sfondo;
    private boolean pressed;

    /**
     * Builds the screen in one pass: toolbar, default result, database, unit images, button
     * lookups and listeners, labels, the giorni array, background, and finally the cover flow with
     * its selection listener. setSelection(180) runs last, so every view and field the listener
     * touches is already bound when a day first loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aggiungo_sintomi);

        mToolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow acts like the back key, which leaves the default result set just
        // below.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                Log.i("ciccia","bella");
            }
        });

        iGyno application = (iGyno) getApplication();
        mTracker = application.getDefaultTracker();

        // Default result is code 3 with MESSAGE set to nullo, so leaving without saving still
        // reports back. Save and delete later change MESSAGE to modifico and add dataritorno on
        // this same intent.
        intentMessage = new Intent();
        intentMessage.putExtra("MESSAGE", "nullo");
        setResult(3, intentMessage);

        dbHelper = new DatabaseHelper(getApplicationContext());

        try {

            // createDataBase runs before any read. An IOException is only printed, and the reads
            // below still run.
            dbHelper.createDataBase();

        } catch (IOException e) {

            e.printStackTrace();

        }

        // The stored unit setting and both period lists are read once here, and later saves do not
        // refresh these copies.
        sistema_metrico = dbHelper.leggiSettings("FIRST_TIME_ON");
        lista_mestruazioni = (ArrayList) dbHelper.getMestruazioni();
        lista_fine_mestruazioni = (ArrayList) dbHelper.getFineMestruazioni();

        sfondo_immagine = (ImageView) findViewById(R.id.sfondo);
        peso_pic = (ImageView) findViewById(R.id.immagine_peso_unita);
        temperatura_pic = (ImageView) findViewById(R.id.immagine_temperatura_gradi);

        // Sets the unit images from the stored setting. The tap listeners below swap them again
        // and persist the change.
        if (sistema_metrico.equals("0")){
            peso_pic.setImageResource(R.drawable.kg);
            temperatura_pic.setImageResource(R.drawable.gradic);
        } else {
            peso_pic.setImageResource(R.drawable.lb);
            temperatura_pic.setImageResource(R.drawable.gradif);
        }

        // Each lookup is cast to ToggleImageButton, so these layout ids must be that view type or
        // the cast fails in onCreate.
        button_inizio_mestruazioni = (ToggleImageButton) findViewById(R.id.inizio_ciclo);
        button_fine_mestruazioni = (ToggleImageButton) findViewById(R.id.fine_ciclo);
        button_chiara = (ToggleImageButton) findViewById(R.id.chiara);
        button_cremoso = (ToggleImageButton) findViewById(R.id.cremoso);
        button_appiccicoso = (ToggleImageButton) findViewById(R.id.appiccicoso);
        button_pillola = (ToggleImageButton) findViewById(R.id.pillola);
        button_cerotto = (ToggleImageButton) findViewById(R.id.cerotto);
        button_anello = (ToggleImageButton) findViewById(R.id.anello);
        button_test_ovulazione_pos = (ToggleImageButton) findViewById(R.id.ovulazione_positivo);
        button_test_ovulazione_neg = (ToggleImageButton) findViewById(R.id.ovulazione_negativo);
        button_test_gravidanza_pos = (ToggleImageButton) findViewById(R.id.gravidanza_positivo);
        button_test_gravidanza_neg = (ToggleImageButton) findViewById(R.id.gravidanza_negativo);
        button_protetto = (ToggleImageButton) findViewById(R.id.protetto);
        button_non_protetto = (ToggleImageButton) findViewById(R.id.non_protetto);

        // Layout ids end in high where the fields end in hig. The crisipianto and maltesta fields
        // are bound to the pianto and malditesta ids.
        button_acne_hig = (ToggleImageButton) findViewById(R.id.acne_high);
        button_acne_med = (ToggleImageButton) findViewById(R.id.acne_med);
        button_acne_low = (ToggleImageButton) findViewById(R.id.acne_low);

        button_ansia_hig = (ToggleImageButton) findViewById(R.id.ansia_high);
        button_ansia_med = (ToggleImageButton) findViewById(R.id.ansia_med);
        button_ansia_low = (ToggleImageButton) findViewById(R.id.ansia_low);

        button_appetito_hig = (ToggleImageButton) findViewById(R.id.appetito_high);
        button_appetito_med = (ToggleImageButton) findViewById(R.id.appetito_med);
        button_appetito_low = (ToggleImageButton) findViewById(R.id.appetito_low);

        button_malschiena_hig = (ToggleImageButton) findViewById(R.id.malschiena_high);
        button_malschiena_med = (ToggleImageButton) findViewById(R.id.malschiena_med);
        button_malschiena_low = (ToggleImageButton) findViewById(R.id.malschiena_low);

        button_stitichezza_hig = (ToggleImageButton) findViewById(R.id.stitichezza_high);
        button_stitichezza_med = (ToggleImageButton) findViewById(R.id.stitichezza_med);
        button_stitichezza_low = (ToggleImageButton) findViewById(R.id.stitichezza_low);
        
        button_crampi_hig = (ToggleImageButton) findViewById(R.id.crampi_high);
        button_crampi_med = (ToggleImageButton) findViewById(R.id.crampi_med);
        button_crampi_low = (ToggleImageButton) findViewById(R.id.crampi_low);

        button_cibo_hig = (ToggleImageButton) findViewById(R.id.cibo_high);
        button_cibo_med = (ToggleImageButton) findViewById(R.id.cibo_med);
        button_cibo_low = (ToggleImageButton) findViewById(R.id.cibo_low);

        button_crisipianto_hig = (ToggleImageButton) findViewById(R.id.pianto_high);
        button_crisipianto_med = (ToggleImageButton) findViewById(R.id.pianto_med);
        button_crisipianto_low = (ToggleImageButton) findViewById(R.id.pianto_low);

        button_depressione_hig = (ToggleImageButton) findViewById(R.id.depressione_high);
        button_depressione_med = (ToggleImageButton) findViewById(R.id.depressione_med);
        button_depressione_low = (ToggleImageButton) findViewById(R.id.depressione_low);

        button_diarrea_hig = (ToggleImageButton) findViewById(R.id.diarrea_high);
        button_diarrea_med = (ToggleImageButton) findViewById(R.id.diarrea_med);
        button_diarrea_low = (ToggleImageButton) findViewById(R.id.diarrea_low);

        button_giramenti_hig = (ToggleImageButton) findViewById(R.id.giramenti_high);
        button_giramenti_med = (ToggleImageButton) findViewById(R.id.giramenti_med);
        button_giramenti_low = (ToggleImageButton) findViewById(R.id.giramenti_low);

        button_perdite_hig = (ToggleImageButton) findViewById(R.id.perdite_high);
        button_perdite_med = (ToggleImageButton) findViewById(R.id.perdite_med);
        button_perdite_low = (ToggleImageButton) findViewById(R.id.perdite_low);

        button_maltesta_hig = (ToggleImageButton) findViewById(R.id.malditesta_high);
        button_maltesta_med = (ToggleImageButton) findViewById(R.id.malditesta_med);
        button_maltesta_low = (ToggleImageButton) findViewById(R.id.malditesta_low);

        button_insonnia_hig = (ToggleImageButton) findViewById(R.id.insonnia_high);
        button_insonnia_med = (ToggleImageButton) findViewById(R.id.insonnia_med);
        button_insonnia_low = (ToggleImageButton) findViewById(R.id.insonnia_low);

        button_aumentopeso_hig = (ToggleImageButton) findViewById(R.id.aumentopeso_high);
        button_aumentopeso_med = (ToggleImageButton) findViewById(R.id.aumentopeso_med);
        button_aumentopeso_low = (ToggleImageButton) findViewById(R.id.aumentopeso_low);

        button_gonfiore_hig = (ToggleImageButton) findViewById(R.id.gonfiore_high);
        button_gonfiore_med = (ToggleImageButton) findViewById(R.id.gonfiore_med);
        button_gonfiore_low = (ToggleImageButton) findViewById(R.id.gonfiore_low);

        button_senosensibile_hig = (ToggleImageButton) findViewById(R.id.senosensibile_high);
        button_senosensibile_med = (ToggleImageButton) findViewById(R.id.senosensibile_med);
        button_senosensibile_low = (ToggleImageButton) findViewById(R.id.senosensibile_low);

        button_affaticamento_hig = (ToggleImageButton) findViewById(R.id.affaticamento_high);
        button_affaticamento_med = (ToggleImageButton) findViewById(R.id.affaticamento_med);
        button_affaticamento_low = (ToggleImageButton) findViewById(R.id.affaticamento_low);

        button_indigestione_hig = (ToggleImageButton) findViewById(R.id.indigestione_high);
        button_indigestione_med = (ToggleImageButton) findViewById(R.id.indigestione_med);
        button_indigestione_low = (ToggleImageButton) findViewById(R.id.indigestione_low);

        button_irritabilita_hig = (ToggleImageButton) findViewById(R.id.irritabilita_high);
        button_irritabilita_med = (ToggleImageButton) findViewById(R.id.irritabilita_med);
        button_irritabilita_low = (ToggleImageButton) findViewById(R.id.irritabilita_low);

        button_nausea_hig = (ToggleImageButton) findViewById(R.id.nausea_high);
        button_nausea_med = (ToggleImageButton) findViewById(R.id.nausea_med);
        button_nausea_low = (ToggleImageButton) findViewById(R.id.nausea_low);

        button_tensione_hig = (ToggleImageButton) findViewById(R.id.tensione_high);
        button_tensione_med = (ToggleImageButton) findViewById(R.id.tensione_med);
        button_tensione_low = (ToggleImageButton) findViewById(R.id.tensione_low);

        button_confusione_hig = (ToggleImageButton) findViewById(R.id.confusione_high);
        button_confusione_med = (ToggleImageButton) findViewById(R.id.confusione_med);
        button_confusione_low = (ToggleImageButton) findViewById(R.id.confusione_low);


        //LISTENER CAMBIO UNITA' DI MISURA + SALVO NELLE IMPOSTAZIONI
        peso_pic.setOnClickListener(new View.OnClickListener() {
            // Tapping either unit image flips the setting between 0 and 1, writes it at once
            // through modificaSettings instead of waiting for save, and swaps both images
            // together. Numbers already typed are not converted; they are stored as entered.
            @Override
            public void onClick(View v) {
            if(sistema_metrico.equals("0")){
                peso_pic.setImageResource(R.drawable.lb);
                temperatura_pic.setImageResource(R.drawable.gradif);
                dbHelper.modificaSettings ("FIRST_TIME_ON", "1");
                sistema_metrico = "1";
            } else {
                peso_pic.setImageResource(R.drawable.kg);
                temperatura_pic.setImageResource(R.drawable.gradic);
                dbHelper.modificaSettings ("FIRST_TIME_ON", "0");
                sistema_metrico = "0";
            }
            }
        });

        //LISTENER CAMBIO UNITA' DI MISURA + SALVO NELLE IMPOSTAZIONI
        temperatura_pic.setOnClickListener(new View.OnClickListener() {
            // Same flip as the weight image, so either picture switches both units; the two
            // listeners must stay identical or the images and setting would disagree.
            @Override
            public void onClick(View v) {
                if(sistema_metrico.equals("0")){
                    peso_pic.setImageResource(R.drawable.lb);
                    temperatura_pic.setImageResource(R.drawable.gradif);
                    dbHelper.modificaSettings ("FIRST_TIME_ON", "1");
                    sistema_metrico = "1";
                } else {
                    peso_pic.setImageResource(R.drawable.kg);
                    temperatura_pic.setImageResource(R.drawable.gradic);
                    dbHelper.modificaSettings ("FIRST_TIME_ON", "0");
                    sistema_metrico = "0";
                }
            }
        });


        // Start and end only log their state. The menu handler reads isChecked directly and
        // compares it with the val_ flags captured at load.
        button_inizio_mestruazioni.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                Log.i("STATUS CICLO:",Boolean.toString(isChecked));

            }
        });

        // Not grouped with the start button, so a single day may have both start and end checked.
        button_fine_mestruazioni.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                Log.i("STATUS NO CICLO:", Boolean.toString(isChecked));
            }
        });

        // The three antico buttons form one group. Checking one unchecks the other two and then
        // stores its own code, here 1. If unchecking a sibling runs that sibling's listener, that
        // listener writes 0, so the assignment has to follow the clears, as it does.
        button_pillola.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_cerotto.setChecked(false);
                    button_anello.setChecked(false);
                    antico = 1;
                } else {
                    antico = 0;
                }
            }
        });

        // Code 2, with the same order: clear the siblings first, then assign.
        button_cerotto.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_pillola.setChecked(false);
                    button_anello.setChecked(false);
                    antico = 2;
                } else {
                    antico = 0;
                }
            }
        });

        // Code 3, the highest antico value the load step maps back to a button.
        button_anello.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_pillola.setChecked(false);
                    button_cerotto.setChecked(false);
                    antico = 3;
                } else {
                    antico = 0;
                }
            }
        });

        // The muco group works like antico: chiara stores 1, cremoso 2, appiccicoso 3, and any
        // uncheck stores 0.
        button_chiara.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_cremoso.setChecked(false);
                    button_appiccicoso.setChecked(false);
                    muco = 1;
                } else {
                    muco = 0;
                }
            }
        });

        // Code 2; the siblings are cleared before assigning so a cascaded 0 cannot overwrite it.
        button_cremoso.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_chiara.setChecked(false);
                    button_appiccicoso.setChecked(false);
                    muco = 2;
                } else {
                    muco = 0;
                }
            }
        });

        // Code 3.
        button_appiccicoso.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_chiara.setChecked(false);
                    button_cremoso.setChecked(false);
                    muco = 3;
                } else {
                    muco = 0;
                }
            }
        });

        // A two-button group: protetto stores 2 and clears non_protetto. Load maps index 6 back
        // with the same codes.
        button_protetto.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_non_protetto.setChecked(false);
                    rapporti = 2;
                } else {
                    rapporti = 0;
                }
            }
        });

        // non_protetto stores 1, the code the load step maps to this button.
        button_non_protetto.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_protetto.setChecked(false);
                    rapporti = 1;
                } else {
                    rapporti = 0;
                }
            }
        });

        // The ovulation pair clears only its partner, not the pregnancy pair, and test takes the
        // code of the button set last, here 2.
        button_test_ovulazione_pos.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_test_ovulazione_neg.setChecked(false);
                    test = 2;
                } else {
                    test = 0;
                }
            }
        });

        // Ovulation negative, code 1.
        button_test_ovulazione_neg.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_test_ovulazione_pos.setChecked(false);
                    test = 1;
                } else {
                    test = 0;
                }
            }
        });

        // The pregnancy pair works the same way; positive stores 4.
        button_test_gravidanza_pos.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_test_gravidanza_neg.setChecked(false);
                    test = 4;
                } else {
                    test = 0;
                }
            }
        });

        // Pregnancy negative, code 3.
        button_test_gravidanza_neg.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_test_gravidanza_pos.setChecked(false);
                    test = 3;
                } else {
                    test = 0;
                }
            }
        });

        // Every symptom group repeats this pattern: hig stores 3, med 2 and low 1. Each check
        // unchecks the other two before assigning, and any uncheck stores 0. Assigning after the
        // clears matters because a cleared sibling's listener, if it runs, writes 0. acne is read
        // from index 2 of the journal row and is the first level passed to the save calls.
        button_acne_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_acne_med.setChecked(false);
                    button_acne_low.setChecked(false);
                    acne = 3;
                } else {
                    acne = 0;
                }
            }
        });

        // Level 2 for acne; the same clear-then-assign order applies.
        button_acne_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_acne_hig.setChecked(false);
                    button_acne_low.setChecked(false);
                    acne = 2;
                } else {
                    acne = 0;
                }
            }
        });

        // Level 1, the lowest stored value; 0 is reserved for no choice.
        button_acne_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_acne_hig.setChecked(false);
                    button_acne_med.setChecked(false);
                    acne = 1;
                } else {
                    acne = 0;
                }
            }
        });

        // ansia follows the same three-level pattern; it is read from index 3 and passed right
        // after acne.
        button_ansia_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_ansia_med.setChecked(false);
                    button_ansia_low.setChecked(false);
                    ansia = 3;
                } else {
                    ansia = 0;
                }
            }
        });

        button_ansia_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_ansia_hig.setChecked(false);
                    button_ansia_low.setChecked(false);
                    ansia = 2;
                } else {
                    ansia = 0;
                }
            }
        });

        button_ansia_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_ansia_hig.setChecked(false);
                    button_ansia_med.setChecked(false);
                    ansia = 1;
                } else {
                    ansia = 0;
                }
            }
        });

        // appetito: index 4 of the journal row.
        button_appetito_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_appetito_med.setChecked(false);
                    button_appetito_low.setChecked(false);
                    appetito = 3;
                } else {
                    appetito = 0;
                }
            }
        });

        button_appetito_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_appetito_hig.setChecked(false);
                    button_appetito_low.setChecked(false);
                    appetito = 2;
                } else {
                    appetito = 0;
                }
            }
        });

        button_appetito_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_appetito_hig.setChecked(false);
                    button_appetito_med.setChecked(false);
                    appetito = 1;
                } else {
                    appetito = 0;
                }
            }
        });

        // malschiena: index 5. Index 6 holds rapporti, which the save calls take before acne
        // instead, so argument order and row order differ only at that one value.
        button_malschiena_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_malschiena_med.setChecked(false);
                    button_malschiena_low.setChecked(false);
                    malschiena = 3;
                } else {
                    malschiena = 0;
                }
            }
        });

        button_malschiena_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_malschiena_hig.setChecked(false);
                    button_malschiena_low.setChecked(false);
                    malschiena = 2;
                } else {
                    malschiena = 0;
                }
            }
        });

        button_malschiena_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_malschiena_hig.setChecked(false);
                    button_malschiena_med.setChecked(false);
                    malschiena = 1;
                } else {
                    malschiena = 0;
                }
            }
        });

        // stitichezza: index 7, the first level after rapporti's index 6, and in the save calls
        // the argument right after malschiena.
        button_stitichezza_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_stitichezza_med.setChecked(false);
                    button_stitichezza_low.setChecked(false);
                    stitichezza = 3;
                } else {
                    stitichezza = 0;
                }
            }
        });

        button_stitichezza_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_stitichezza_hig.setChecked(false);
                    button_stitichezza_low.setChecked(false);
                    stitichezza = 2;
                } else {
                    stitichezza = 0;
                }
            }
        });

        button_stitichezza_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_stitichezza_hig.setChecked(false);
                    button_stitichezza_med.setChecked(false);
                    stitichezza = 1;
                } else {
                    stitichezza = 0;
                }
            }
        });


        // crampi: index 8.
        button_crampi_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_crampi_med.setChecked(false);
                    button_crampi_low.setChecked(false);
                    crampi = 3;
                } else {
                    crampi = 0;
                }
            }
        });

        button_crampi_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_crampi_hig.setChecked(false);
                    button_crampi_low.setChecked(false);
                    crampi = 2;
                } else {
                    crampi = 0;
                }
            }
        });

        button_crampi_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_crampi_hig.setChecked(false);
                    button_crampi_med.setChecked(false);
                    crampi = 1;
                } else {
                    crampi = 0;
                }
            }
        });

        // cibo: index 9.
        button_cibo_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_cibo_med.setChecked(false);
                    button_cibo_low.setChecked(false);
                    cibo = 3;
                } else {
                    cibo = 0;
                }
            }
        });

        button_cibo_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_cibo_hig.setChecked(false);
                    button_cibo_low.setChecked(false);
                    cibo = 2;
                } else {
                    cibo = 0;
                }
            }
        });

        button_cibo_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_cibo_hig.setChecked(false);
                    button_cibo_med.setChecked(false);
                    cibo = 1;
                } else {
                    cibo = 0;
                }
            }
        });

        // crisipianto is bound to the pianto ids and labelled through campo_pianto; its level is
        // index 10.
        button_crisipianto_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_crisipianto_med.setChecked(false);
                    button_crisipianto_low.setChecked(false);
                    crisipianto = 3;
                } else {
                    crisipianto = 0;
                }
            }
        });

        button_crisipianto_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_crisipianto_hig.setChecked(false);
                    button_crisipianto_low.setChecked(false);
                    crisipianto = 2;
                } else {
                    crisipianto = 0;
                }
            }
        });

        button_crisipianto_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_crisipianto_hig.setChecked(false);
                    button_crisipianto_med.setChecked(false);
                    crisipianto = 1;
                } else {
                    crisipianto = 0;
                }
            }
        });

        // depressione: index 11.
        button_depressione_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_depressione_med.setChecked(false);
                    button_depressione_low.setChecked(false);
                    depressione = 3;
                } else {
                    depressione = 0;
                }
            }
        });

        button_depressione_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_depressione_hig.setChecked(false);
                    button_depressione_low.setChecked(false);
                    depressione = 2;
                } else {
                    depressione = 0;
                }
            }
        });

        button_depressione_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_depressione_hig.setChecked(false);
                    button_depressione_med.setChecked(false);
                    depressione = 1;
                } else {
                    depressione = 0;
                }
            }
        });

        // diarrea: index 12.
        button_diarrea_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_diarrea_med.setChecked(false);
                    button_diarrea_low.setChecked(false);
                    diarrea = 3;
                } else {
                    diarrea = 0;
                }
            }
        });

        button_diarrea_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_diarrea_hig.setChecked(false);
                    button_diarrea_low.setChecked(false);
                    diarrea = 2;
                } else {
                    diarrea = 0;
                }
            }
        });

        button_diarrea_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_diarrea_hig.setChecked(false);
                    button_diarrea_med.setChecked(false);
                    diarrea = 1;
                } else {
                    diarrea = 0;
                }
            }
        });

        // giramenti: index 13.
        button_giramenti_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_giramenti_med.setChecked(false);
                    button_giramenti_low.setChecked(false);
                    giramenti = 3;
                } else {
                    giramenti = 0;
                }
            }
        });

        button_giramenti_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_giramenti_hig.setChecked(false);
                    button_giramenti_low.setChecked(false);
                    giramenti = 2;
                } else {
                    giramenti = 0;
                }
            }
        });

        button_giramenti_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_giramenti_hig.setChecked(false);
                    button_giramenti_med.setChecked(false);
                    giramenti = 1;
                } else {
                    giramenti = 0;
                }
            }
        });

        // perdite: index 14.
        button_perdite_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_perdite_med.setChecked(false);
                    button_perdite_low.setChecked(false);
                    perdite = 3;
                } else {
                    perdite = 0;
                }
            }
        });

        button_perdite_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_perdite_hig.setChecked(false);
                    button_perdite_low.setChecked(false);
                    perdite = 2;
                } else {
                    perdite = 0;
                }
            }
        });

        button_perdite_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_perdite_hig.setChecked(false);
                    button_perdite_med.setChecked(false);
                    perdite = 1;
                } else {
                    perdite = 0;
                }
            }
        });

        // maltesta is bound to the malditesta ids and labelled by campo_malditesta; index 15.
        button_maltesta_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_maltesta_med.setChecked(false);
                    button_maltesta_low.setChecked(false);
                    maltesta = 3;
                } else {
                    maltesta = 0;
                }
            }
        });

        button_maltesta_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_maltesta_hig.setChecked(false);
                    button_maltesta_low.setChecked(false);
                    maltesta = 2;
                } else {
                    maltesta = 0;
                }
            }
        });

        button_maltesta_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_maltesta_hig.setChecked(false);
                    button_maltesta_med.setChecked(false);
                    maltesta = 1;
                } else {
                    maltesta = 0;
                }
            }
        });

        // insonnia: index 16.
        button_insonnia_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_insonnia_med.setChecked(false);
                    button_insonnia_low.setChecked(false);
                    insonnia = 3;
                } else {
                    insonnia = 0;
                }
            }
        });

        button_insonnia_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_insonnia_hig.setChecked(false);
                    button_insonnia_low.setChecked(false);
                    insonnia = 2;
                } else {
                    insonnia = 0;
                }
            }
        });

        button_insonnia_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_insonnia_hig.setChecked(false);
                    button_insonnia_med.setChecked(false);
                    insonnia = 1;
                } else {
                    insonnia = 0;
                }
            }
        });

        // aumentopeso: index 17.
        button_aumentopeso_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_aumentopeso_med.setChecked(false);
                    button_aumentopeso_low.setChecked(false);
                    aumentopeso = 3;
                } else {
                    aumentopeso = 0;
                }
            }
        });

        button_aumentopeso_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_aumentopeso_hig.setChecked(false);
                    button_aumentopeso_low.setChecked(false);
                    aumentopeso = 2;
                } else {
                    aumentopeso = 0;
                }
            }
        });

        button_aumentopeso_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_aumentopeso_hig.setChecked(false);
                    button_aumentopeso_med.setChecked(false);
                    aumentopeso = 1;
                } else {
                    aumentopeso = 0;
                }
            }
        });

        // gonfiore: index 18.
        button_gonfiore_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_gonfiore_med.setChecked(false);
                    button_gonfiore_low.setChecked(false);
                    gonfiore = 3;
                } else {
                    gonfiore = 0;
                }
            }
        });

        button_gonfiore_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_gonfiore_hig.setChecked(false);
                    button_gonfiore_low.setChecked(false);
                    gonfiore = 2;
                } else {
                    gonfiore = 0;
                }
            }
        });

        button_gonfiore_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_gonfiore_hig.setChecked(false);
                    button_gonfiore_med.setChecked(false);
                    gonfiore = 1;
                } else {
                    gonfiore = 0;
                }
            }
        });

        // senosensibile: index 19.
        button_senosensibile_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_senosensibile_med.setChecked(false);
                    button_senosensibile_low.setChecked(false);
                    senosensibile = 3;
                } else {
                    senosensibile = 0;
                }
            }
        });

        button_senosensibile_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_senosensibile_hig.setChecked(false);
                    button_senosensibile_low.setChecked(false);
                    senosensibile = 2;
                } else {
                    senosensibile = 0;
                }
            }
        });

        button_senosensibile_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_senosensibile_hig.setChecked(false);
                    button_senosensibile_med.setChecked(false);
                    senosensibile = 1;
                } else {
                    senosensibile = 0;
                }
            }
        });

        // affaticamento: index 20.
        button_affaticamento_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_affaticamento_med.setChecked(false);
                    button_affaticamento_low.setChecked(false);
                    affaticamento = 3;
                } else {
                    affaticamento = 0;
                }
            }
        });

        button_affaticamento_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_affaticamento_hig.setChecked(false);
                    button_affaticamento_low.setChecked(false);
                    affaticamento = 2;
                } else {
                    affaticamento = 0;
                }
            }
        });

        button_affaticamento_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_affaticamento_hig.setChecked(false);
                    button_affaticamento_med.setChecked(false);
                    affaticamento = 1;
                } else {
                    affaticamento = 0;
                }
            }
        });

        // indigestione: index 21.
        button_indigestione_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_indigestione_med.setChecked(false);
                    button_indigestione_low.setChecked(false);
                    indigestione = 3;
                } else {
                    indigestione = 0;
                }
            }
        });

        button_indigestione_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_indigestione_hig.setChecked(false);
                    button_indigestione_low.setChecked(false);
                    indigestione = 2;
                } else {
                    indigestione = 0;
                }
            }
        });

        button_indigestione_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_indigestione_hig.setChecked(false);
                    button_indigestione_med.setChecked(false);
                    indigestione = 1;
                } else {
                    indigestione = 0;
                }
            }
        });

        // irritabilita: index 22.
        button_irritabilita_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_irritabilita_med.setChecked(false);
                    button_irritabilita_low.setChecked(false);
                    irritabilita = 3;
                } else {
                    irritabilita = 0;
                }
            }
        });

        button_irritabilita_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_irritabilita_hig.setChecked(false);
                    button_irritabilita_low.setChecked(false);
                    irritabilita = 2;
                } else {
                    irritabilita = 0;
                }
            }
        });

        button_irritabilita_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_irritabilita_hig.setChecked(false);
                    button_irritabilita_med.setChecked(false);
                    irritabilita = 1;
                } else {
                    irritabilita = 0;
                }
            }
        });

        // nausea: index 23.
        button_nausea_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_nausea_med.setChecked(false);
                    button_nausea_low.setChecked(false);
                    nausea = 3;
                } else {
                    nausea = 0;
                }
            }
        });

        button_nausea_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_nausea_hig.setChecked(false);
                    button_nausea_low.setChecked(false);
                    nausea = 2;
                } else {
                    nausea = 0;
                }
            }
        });

        button_nausea_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_nausea_hig.setChecked(false);
                    button_nausea_med.setChecked(false);
                    nausea = 1;
                } else {
                    nausea = 0;
                }
            }
        });

        // tensione: index 24.
        button_tensione_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_tensione_med.setChecked(false);
                    button_tensione_low.setChecked(false);
                    tensione = 3;
                } else {
                    tensione = 0;
                }
            }
        });

        button_tensione_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_tensione_hig.setChecked(false);
                    button_tensione_low.setChecked(false);
                    tensione = 2;
                } else {
                    tensione = 0;
                }
            }
        });

        button_tensione_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_tensione_hig.setChecked(false);
                    button_tensione_med.setChecked(false);
                    tensione = 1;
                } else {
                    tensione = 0;
                }
            }
        });

        // confusione is the last level, at index 25. muco, antico and test follow it both in the
        // row and in the save arguments.
        button_confusione_hig.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_confusione_med.setChecked(false);
                    button_confusione_low.setChecked(false);
                    confusione = 3;
                } else {
                    confusione = 0;
                }
            }
        });

        button_confusione_med.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_confusione_hig.setChecked(false);
                    button_confusione_low.setChecked(false);
                    confusione = 2;
                } else {
                    confusione = 0;
                }
            }
        });

        button_confusione_low.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_confusione_hig.setChecked(false);
                    button_confusione_med.setChecked(false);
                    confusione = 1;
                } else {
                    confusione = 0;
                }
            }
        });



        // Headings and field labels take their text from string resources here; campo_anello is
        // the one label set from a literal string.
        sezione_ciclo = (TextView) findViewById(R.id.sezione_ciclo);
        sezione_note = (TextView) findViewById(R.id.sezione_note);
        sezione_muco = (TextView) findViewById(R.id.sezione_muco);
        sezione_rapporti = (TextView) findViewById(R.id.sezione_rapporti);
        sezione_anticoncezionali = (TextView)findViewById(R.id.sezione_anticoncezionali);
        sezione_test = (TextView)findViewById(R.id.sezione_test);
        sezione_sintomi = (TextView)findViewById(R.id.sezione_sintomi);

        sezione_ciclo.setText(R.string.ciclo);
        sezione_note.setText(R.string.nota);
        sezione_muco.setText(R.string.muco_cervicale);
        sezione_rapporti.setText(R.string.rapporti_intimi);
        sezione_anticoncezionali.setText(R.string.anticoncezionali);
        sezione_test.setText(R.string.test);
        sezione_sintomi.setText(R.string.sintomi);

        campo_inizio_ciclo = (TextView) findViewById(R.id.campo_inizio_ciclo);
        campo_inizio_ciclo.setText(R.string.inizio_mestruazione);
        campo_fine_ciclo = (TextView) findViewById(R.id.campo_fine_ciclo);
        campo_fine_ciclo.setText(R.string.fine_mestruazione);

        campo_note = (EditText) findViewById(R.id.campo_note);
        // All three edit fields lose focus here, before the flow's first selection fills or clears
        // them.
        campo_note.clearFocus();

        campo_temperatura = (EditText) findViewById(R.id.campo_temperatura);
        campo_temperatura.clearFocus();

        campo_peso = (EditText) findViewById(R.id.campo_peso);
        campo_peso.clearFocus();

        campo_chiara = (TextView) findViewById(R.id.campo_chiara);
        campo_cremoso = (TextView) findViewById(R.id.campo_cremoso);
        campo_appiccicoso = (TextView) findViewById(R.id.campo_appiccicoso);
        campo_rapporti = (TextView) findViewById(R.id.campo_rapporti);
        campo_pillola = (TextView) findViewById(R.id.campo_pillola);
        campo_cerotto = (TextView) findViewById(R.id.campo_cerotto);
        campo_anello = (TextView) findViewById(R.id.campo_anello);
        campo_test_ovulazione = (TextView) findViewById(R.id.campo_test_ovulazione);
        campo_test_gravidanza = (TextView) findViewById(R.id.campo_test_gravidanza);

        campo_chiara.setText(R.string.chiara_uovo);
        campo_cremoso.setText(R.string.cremoso);
        campo_appiccicoso.setText(R.string.appiccicoso);
        campo_rapporti.setText(R.string.rapporti_intimi);
        campo_pillola.setText(R.string.pillola_giornaliera);
        campo_cerotto.setText(R.string.cerotto);
        campo_anello.setText("Nuvaring");
        campo_test_ovulazione.setText(R.string.ovulazione);
        campo_test_gravidanza.setText(R.string.gravidanza);

        campo_acne = (TextView) findViewById(R.id.campo_acne);
        campo_ansia = (TextView) findViewById(R.id.campo_ansia);
        campo_appetito = (TextView) findViewById(R.id.campo_appetito);
        campo_malschiena = (TextView) findViewById(R.id.campo_malschiena);
        campo_stitichezza = (TextView) findViewById(R.id.campo_stitichezza);
        campo_crampi = (TextView) findViewById(R.id.campo_crampi);
        campo_cibo = (TextView) findViewById(R.id.campo_cibo);
        campo_pianto = (TextView) findViewById(R.id.campo_pianto);
        campo_depressione = (TextView) findViewById(R.id.campo_depressione);
        campo_diarrea = (TextView) findViewById(R.id.campo_diarrea);
        campo_giramenti = (TextView) findViewById(R.id.campo_giramenti);
        campo_perdite = (TextView) findViewById(R.id.campo_perdite);
        campo_malditesta = (TextView) findViewById(R.id.campo_malditesta);
        campo_insonnia = (TextView) findViewById(R.id.campo_insonnia);
        campo_aumentopeso = (TextView) findViewById(R.id.campo_aumentopeso);
        campo_gonfiore = (TextView) findViewById(R.id.campo_gonfiore);
        campo_senosensibile = (TextView) findViewById(R.id.campo_senosensibile);
        campo_affaticamento = (TextView) findViewById(R.id.campo_affaticamento);
        campo_indigestione = (TextView) findViewById(R.id.campo_indigestione);
        campo_irritabilita = (TextView) findViewById(R.id.campo_irritabilita);
        campo_nausea = (TextView) findViewById(R.id.campo_nausea);
        campo_tensione = (TextView) findViewById(R.id.campo_tensione);
        campo_confusione = (TextView) findViewById(R.id.campo_confusione);

        campo_acne.setText(R.string.acne);
        campo_ansia.setText(R.string.ansia);
        campo_appetito.setText(R.string.appetito);
        campo_malschiena.setText(R.string.mal_schiena);
        campo_stitichezza.setText(R.string.stitichezza);
        campo_crampi.setText(R.string.crampi);
        campo_cibo.setText(R.string.cibo);
        campo_pianto.setText(R.string.crisi_pianto);
        campo_depressione.setText(R.string.depressione);
        campo_diarrea.setText(R.string.diarrea);
        campo_giramenti.setText(R.string.giramenti);
        campo_perdite.setText(R.string.perdite);
        campo_malditesta.setText(R.string.mal_testa);
        campo_insonnia.setText(R.string.insonnia);
        campo_aumentopeso.setText(R.string.aumento_peso);
        campo_gonfiore.setText(R.string.gonfiore);
        campo_senosensibile.setText(R.string.seno_sensibile);
        campo_affaticamento.setText(R.string.affaticamento);
        campo_indigestione.setText(R.string.indigestione);
        campo_irritabilita.setText(R.string.irritabilita);
        campo_nausea.setText(R.string.nausea);
        campo_tensione.setText(R.string.tensione);
        campo_confusione.setText(R.string.confusione);


        // Same size as the adapter's giorni_adapter, so a flow position indexes both arrays alike.
        giorni = new int[361];

        // yyyyMMdd has no separators, so its output parses straight to an int for giorni and the
        // database calls. yyyy-MM-dd is the format of the data extra and of the period list
        // entries.
        data_to_stringa = new SimpleDateFormat("yyyyMMdd");
        data_to_stringa_new = new SimpleDateFormat("yyyy-MM-dd");

        Bundle extras = getIntent().getExtras();
        // The loops below need data_ricevuta, so the caller must supply a data extra in yyyy-MM-dd
        // form.
        if (extras != null) {
            data_ricevuta_stringa = extras.getString("data");

            Log.i("==>DATA:", data_ricevuta_stringa);

            try {
                data_ricevuta = data_to_stringa_new.parse(data_ricevuta_stringa);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // 180 giorni prima e 180 giorni dopo la data ricevuta
        int val_integer = 0;
        // Fills indices 0 to 180, from 180 days before the received day up to the day itself. i
        // counts down while the index counts up, so the array stays in date order: i = 180 writes
        // index 0, and i = 0 writes index 180.
        for (int i = 180; i >= 0; i--) {
            Calendar d = Calendar.getInstance();
            d.setTime(data_ricevuta);
            d.add(Calendar.DATE, -i);

            String datetime = data_to_stringa.format(d.getTime());
            giorni[val_integer] = Integer.parseInt(datetime);
            val_integer++;
        }

        // Fills indices 181 to 360 with the 1st to the 180th day after. A fresh Calendar each pass
        // keeps each offset relative to the received date, and Calendar.add rolls over months and
        // years.
        int val_integer1 = 181;
        for (int i = 1; i < 181; i++) {
            Calendar d = Calendar.getInstance();
            d.setTime(data_ricevuta);
            d.add(Calendar.DATE, +i);

            String datetime = data_to_stringa.format(d.getTime());
            giorni[val_integer1] = Integer.parseInt(datetime);
            val_integer1++;
        }




        // Called only after sfondo_immagine is bound, since it sets that view's image.
        Seleziono_Sfondo();


        // The flow takes its 361 days from the adapter's own array. Both arrays are built from the
        // same date with the same offsets, so position pos here lines up with giorni[pos].
        FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
        fancyCoverFlow.setScrollEnabled(true);

        fancyCoverFlow.setAdapter(new ViewGroupExampleAdapter());
        fancyCoverFlow.setCallbackDuringFling(false);

        fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Loads one day. It turns giorni[pos] into both string forms, sets the start and end
            // toggles from the period lists, then queries the journal, temperature and weight
            // tables in that order. Each query sets its edit flag and possibly mState, and the
            // later two read the flags set before them.
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int pos,
                                       long arg3) {

                try {
                    // giorni holds yyyyMMdd ints, so printing the int and parsing it with the same
                    // pattern gives back the Date.
                    final Date data_selezionata = data_to_stringa.parse(Integer.toString(giorni[pos]));

                    data_da_salvare = data_to_stringa_new.format(data_selezionata);
                    data_da_salvare_format = data_to_stringa.format(data_selezionata);

                    // The loaded state is saved in val_inizio_mestruazioni so that save and delete
                    // can tell whether the user changed the toggle.
                    if (lista_mestruazioni.contains(data_da_salvare)) {
                        button_inizio_mestruazioni.setChecked(true);
                        val_inizio_mestruazioni = true;
                    } else {
                        button_inizio_mestruazioni.setChecked(false);
                        val_inizio_mestruazioni = false;
                    }

                    if (lista_fine_mestruazioni.contains(data_da_salvare)) {
                        button_fine_mestruazioni.setChecked(true);
                        val_fine_mestruazioni = true;
                    } else {
                        button_fine_mestruazioni.setChecked(false);
                        val_fine_mestruazioni = false;
                    }


                    // A stored row holds the note at [0][1], levels at 2 to 25 with rapporti at 6,
                    // then muco at 26, antico at 27 and test at 28, all as strings.
                    listona_journals_single = dbHelper.getSingleDay(data_da_salvare_format);

                    if (listona_journals_single[0][0] != null) {
                        //MODALITA' EDIT
                        edit_mode = true;
                        // A journal row exists, so the first menu item is shown.
                        mState = 0;
                        invalidateOptionsMenu();
                        campo_note.setText(listona_journals_single[0][1]);
                        note = listona_journals_single[0][1];


                        // Only the matching button is set true, and its listener, if it runs,
                        // clears the siblings. The field is also assigned directly so it matches
                        // the stored code. A stored value above 3 matches no branch and leaves the
                        // buttons and muco as the previous selection left them.
                        if (Integer.parseInt(listona_journals_single[0][26]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][26]) == 1) {
                                button_chiara.setChecked(true);
                                muco = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][26]) == 2) {
                                button_cremoso.setChecked(true);
                                muco = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][26]) == 3) {
                                button_appiccicoso.setChecked(true);
                                muco = 3;
                            }
                        } else {
                            // Code 0 unchecks all three explicitly, because no button is set true
                            // whose listener could clear them.
                            button_chiara.setChecked(false);
                            button_cremoso.setChecked(false);
                            button_appiccicoso.setChecked(false);
                            muco=0;
                        }



                        // antico: 1 pillola, 2 cerotto, 3 anello, using the same scheme as muco.
                        if (Integer.parseInt(listona_journals_single[0][27]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][27]) == 1) {
                                button_pillola.setChecked(true);
                                antico=1;
                            } else if (Integer.parseInt(listona_journals_single[0][27]) == 2) {
                                button_cerotto.setChecked(true);
                                antico=2;
                            } else if (Integer.parseInt(listona_journals_single[0][27]) == 3) {
                                button_anello.setChecked(true);
                                antico=3;
                            }

                        } else {
                            button_pillola.setChecked(false);
                            button_cerotto.setChecked(false);
                            button_anello.setChecked(false);
                            antico=0;
                        }

                        // Test codes are 1 for ovulation negative, 2 for ovulation positive, 3 for
                        // pregnancy negative and 4 for pregnancy positive. Both tests share this
                        // single column, so a day keeps at most one test result. The listeners
                        // clear only a button's own partner, so the other test's pair is cleared
                        // here.
                        if (Integer.parseInt(listona_journals_single[0][28]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][28]) == 1) {
                                button_test_gravidanza_neg.setChecked(false);
                                button_test_gravidanza_pos.setChecked(false);
                                button_test_ovulazione_neg.setChecked(true);
                                test=1;
                            } else if (Integer.parseInt(listona_journals_single[0][28]) == 2) {
                                button_test_gravidanza_neg.setChecked(false);
                                button_test_gravidanza_pos.setChecked(false);
                                button_test_ovulazione_pos.setChecked(true);
                                test=2;
                            } else if (Integer.parseInt(listona_journals_single[0][28]) == 3) {
                                button_test_ovulazione_neg.setChecked(false);
                                button_test_ovulazione_pos.setChecked(false);
                                button_test_gravidanza_neg.setChecked(true);
                                test=3;
                            } else if (Integer.parseInt(listona_journals_single[0][28]) == 4) {
                                button_test_ovulazione_neg.setChecked(false);
                                button_test_ovulazione_pos.setChecked(false);
                                button_test_gravidanza_pos.setChecked(true);
                                test=4;
                            }
                        } else {
                            button_test_ovulazione_neg.setChecked(false);
                            button_test_ovulazione_pos.setChecked(false);
                            button_test_gravidanza_neg.setChecked(false);
                            button_test_gravidanza_pos.setChecked(false);
                            test=0;
                        }

                        // rapporti code 1 maps to non_protetto and code 2 to protetto; any other
                        // positive value matches no branch.
                        if (Integer.parseInt(listona_journals_single[0][6]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][6]) == 1) {
                                button_non_protetto.setChecked(true);
                                rapporti = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][6]) == 2) {
                                button_protetto.setChecked(true);
                                rapporti = 2;
                            }
                        } else {
                            button_protetto.setChecked(false);
                            button_non_protetto.setChecked(false);
                            rapporti=0;
                        }


                        // Each level block below reads one index, checks the matching low, med or
                        // hig button, and mirrors the code in its field; 0 clears all three.
                        if (Integer.parseInt(listona_journals_single[0][2]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][2]) == 1) {
                                button_acne_low.setChecked(true);
                                acne = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][2]) == 2) {
                                button_acne_med.setChecked(true);
                                acne = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][2]) == 3) {
                                button_acne_hig.setChecked(true);
                                acne = 3;
                            }
                        } else {
                            button_acne_hig.setChecked(false);
                            button_acne_med.setChecked(false);
                            button_acne_low.setChecked(false);
                            acne = 0;
                        }

                        // ansia: index 3.
                        if (Integer.parseInt(listona_journals_single[0][3]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][3]) == 1) {
                                button_ansia_low.setChecked(true);
                                ansia = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][3]) == 2) {
                                button_ansia_med.setChecked(true);
                                ansia = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][3]) == 3) {
                                button_ansia_hig.setChecked(true);
                                ansia = 3;
                            }
                        } else {
                            button_ansia_hig.setChecked(false);
                            button_ansia_med.setChecked(false);
                            button_ansia_low.setChecked(false);
                            ansia = 0;
                        }

                        if (Integer.parseInt(listona_journals_single[0][2]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][2]) == 1) {
                                button_acne_low.setChecked(true);
                                acne = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][2]) == 2) {
                                button_acne_med.setChecked(true);
                                acne = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][2]) == 3) {
                                button_acne_hig.setChecked(true);
                                acne = 3;
                            }
                        } else {
                            button_acne_hig.setChecked(false);
                            button_acne_med.setChecked(false);
                            button_acne_low.setChecked(false);
                            acne = 0;
                        }

                        // appetito: index 4.
                        if (Integer.parseInt(listona_journals_single[0][4]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][4]) == 1) {
                                button_appetito_low.setChecked(true);
                                appetito = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][4]) == 2) {
                                button_appetito_med.setChecked(true);
                                appetito = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][4]) == 3) {
                                button_appetito_hig.setChecked(true);
                                appetito = 3;
                            }
                        } else {
                            button_appetito_hig.setChecked(false);
                            button_appetito_med.setChecked(false);
                            button_appetito_low.setChecked(false);
                            appetito = 0;
                        }

                        // malschiena: index 5; the next block skips index 6, which was read as
                        // rapporti above.
                        if (Integer.parseInt(listona_journals_single[0][5]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][5]) == 1) {
                                button_malschiena_low.setChecked(true);
                                malschiena = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][5]) == 2) {
                                button_malschiena_med.setChecked(true);
                                malschiena = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][5]) == 3) {
                                button_malschiena_hig.setChecked(true);
                                malschiena = 3;
                            }
                        } else {
                            button_malschiena_hig.setChecked(false);
                            button_malschiena_med.setChecked(false);
                            button_malschiena_low.setChecked(false);
                            malschiena = 0;
                        }

                        if (Integer.parseInt(listona_journals_single[0][7]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][7]) == 1) {
                                button_stitichezza_low.setChecked(true);
                                stitichezza = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][7]) == 2) {
                                button_stitichezza_med.setChecked(true);
                                stitichezza = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][7]) == 3) {
                                button_stitichezza_hig.setChecked(true);
                                stitichezza = 3;
                            }
                        } else {
                            button_stitichezza_hig.setChecked(false);
                            button_stitichezza_med.setChecked(false);
                            button_stitichezza_low.setChecked(false);
                            stitichezza = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][8]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][8]) == 1) {
                                button_crampi_low.setChecked(true);
                                crampi = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][8]) == 2) {
                                button_crampi_med.setChecked(true);
                                crampi = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][8]) == 3) {
                                button_crampi_hig.setChecked(true);
                                crampi = 3;
                            }
                        } else {
                            button_crampi_hig.setChecked(false);
                            button_crampi_med.setChecked(false);
                            button_crampi_low.setChecked(false);
                            crampi = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][9]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][9]) == 1) {
                                button_cibo_low.setChecked(true);
                                cibo = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][9]) == 2) {
                                button_cibo_med.setChecked(true);
                                cibo = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][9]) == 3) {
                                button_cibo_hig.setChecked(true);
                                cibo = 3;
                            }
                        } else {
                            button_cibo_hig.setChecked(false);
                            button_cibo_med.setChecked(false);
                            button_cibo_low.setChecked(false);
                            cibo = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][10]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][10]) == 1) {
                                button_crisipianto_low.setChecked(true);
                                crisipianto = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][10]) == 2) {
                                button_crisipianto_med.setChecked(true);
                                crisipianto = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][10]) == 3) {
                                button_crisipianto_hig.setChecked(true);
                                crisipianto = 3;
                            }
                        } else {
                            button_crisipianto_hig.setChecked(false);
                            button_crisipianto_med.setChecked(false);
                            button_crisipianto_low.setChecked(false);
                            crisipianto = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][11]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][11]) == 1) {
                                button_depressione_low.setChecked(true);
                                depressione = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][11]) == 2) {
                                button_depressione_med.setChecked(true);
                                depressione = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][11]) == 3) {
                                button_depressione_hig.setChecked(true);
                                depressione = 3;
                            }
                        } else {
                            button_depressione_hig.setChecked(false);
                            button_depressione_med.setChecked(false);
                            button_depressione_low.setChecked(false);
                            depressione = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][12]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][12]) == 1) {
                                button_diarrea_low.setChecked(true);
                                diarrea = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][12]) == 2) {
                                button_diarrea_med.setChecked(true);
                                diarrea = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][12]) == 3) {
                                button_diarrea_hig.setChecked(true);
                                diarrea = 3;
                            }
                        } else {
                            button_diarrea_hig.setChecked(false);
                            button_diarrea_med.setChecked(false);
                            button_diarrea_low.setChecked(false);
                            diarrea = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][13]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][13]) == 1) {
                                button_giramenti_low.setChecked(true);
                                giramenti = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][13]) == 2) {
                                button_giramenti_med.setChecked(true);
                                giramenti = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][13]) == 3) {
                                button_giramenti_hig.setChecked(true);
                                giramenti = 3;
                            }
                        } else {
                            button_giramenti_hig.setChecked(false);
                            button_giramenti_med.setChecked(false);
                            button_giramenti_low.setChecked(false);
                            giramenti = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][14]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][14]) == 1) {
                                button_perdite_low.setChecked(true);
                                perdite = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][14]) == 2) {
                                button_perdite_med.setChecked(true);
                                perdite = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][14]) == 3) {
                                button_perdite_hig.setChecked(true);
                                perdite = 3;
                            }
                        } else {
                            button_perdite_hig.setChecked(false);
                            button_perdite_med.setChecked(false);
                            button_perdite_low.setChecked(false);
                            perdite = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][15]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][15]) == 1) {
                                button_maltesta_low.setChecked(true);
                                maltesta = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][15]) == 2) {
                                button_maltesta_med.setChecked(true);
                                maltesta = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][15]) == 3) {
                                button_maltesta_hig.setChecked(true);
                                maltesta = 3;
                            }
                        } else {
                            button_maltesta_hig.setChecked(false);
                            button_maltesta_med.setChecked(false);
                            button_maltesta_low.setChecked(false);
                            maltesta = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][16]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][16]) == 1) {
                                button_insonnia_low.setChecked(true);
                                insonnia = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][16]) == 2) {
                                button_insonnia_med.setChecked(true);
                                insonnia = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][16]) == 3) {
                                button_insonnia_hig.setChecked(true);
                                insonnia = 3;
                            }
                        } else {
                            button_insonnia_hig.setChecked(false);
                            button_insonnia_med.setChecked(false);
                            button_insonnia_low.setChecked(false);
                            insonnia = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][17]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][17]) == 1) {
                                button_aumentopeso_low.setChecked(true);
                                aumentopeso = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][17]) == 2) {
                                button_aumentopeso_med.setChecked(true);
                                aumentopeso = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][17]) == 3) {
                                button_aumentopeso_hig.setChecked(true);
                                aumentopeso = 3;
                            }
                        } else {
                            button_aumentopeso_hig.setChecked(false);
                            button_aumentopeso_med.setChecked(false);
                            button_aumentopeso_low.setChecked(false);
                            aumentopeso = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][18]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][18]) == 1) {
                                button_gonfiore_low.setChecked(true);
                                gonfiore = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][18]) == 2) {
                                button_gonfiore_med.setChecked(true);
                                gonfiore = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][18]) == 3) {
                                button_gonfiore_hig.setChecked(true);
                                gonfiore = 3;
                            }
                        } else {
                            button_gonfiore_hig.setChecked(false);
                            button_gonfiore_med.setChecked(false);
                            button_gonfiore_low.setChecked(false);
                            gonfiore = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][19]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][19]) == 1) {
                                button_senosensibile_low.setChecked(true);
                                senosensibile = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][19]) == 2) {
                                button_senosensibile_med.setChecked(true);
                                senosensibile = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][19]) == 3) {
                                button_senosensibile_hig.setChecked(true);
                                senosensibile = 3;
                            }
                        } else {
                            button_senosensibile_hig.setChecked(false);
                            button_senosensibile_med.setChecked(false);
                            button_senosensibile_low.setChecked(false);
                            senosensibile = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][20]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][20]) == 1) {
                                button_affaticamento_low.setChecked(true);
                                affaticamento = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][20]) == 2) {
                                button_affaticamento_med.setChecked(true);
                                affaticamento = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][20]) == 3) {
                                button_affaticamento_hig.setChecked(true);
                                affaticamento = 3;
                            }
                        } else {
                            button_affaticamento_hig.setChecked(false);
                            button_affaticamento_med.setChecked(false);
                            button_affaticamento_low.setChecked(false);
                            affaticamento = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][21]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][21]) == 1) {
                                button_indigestione_low.setChecked(true);
                                indigestione = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][21]) == 2) {
                                button_indigestione_med.setChecked(true);
                                indigestione = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][21]) == 3) {
                                button_indigestione_hig.setChecked(true);
                                indigestione = 3;
                            }
                        } else {
                            button_indigestione_hig.setChecked(false);
                            button_indigestione_med.setChecked(false);
                            button_indigestione_low.setChecked(false);
                            indigestione = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][22]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][22]) == 1) {
                                button_irritabilita_low.setChecked(true);
                                irritabilita = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][22]) == 2) {
                                button_irritabilita_med.setChecked(true);
                                irritabilita = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][22]) == 3) {
                                button_irritabilita_hig.setChecked(true);
                                irritabilita = 3;
                            }
                        } else {
                            button_irritabilita_hig.setChecked(false);
                            button_irritabilita_med.setChecked(false);
                            button_irritabilita_low.setChecked(false);
                            irritabilita = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][23]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][23]) == 1) {
                                button_nausea_low.setChecked(true);
                                nausea = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][23]) == 2) {
                                button_nausea_med.setChecked(true);
                                nausea = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][23]) == 3) {
                                button_nausea_hig.setChecked(true);
                                nausea = 3;
                            }
                        } else {
                            button_nausea_hig.setChecked(false);
                            button_nausea_med.setChecked(false);
                            button_nausea_low.setChecked(false);
                            nausea = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][24]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][24]) == 1) {
                                button_tensione_low.setChecked(true);
                                tensione = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][24]) == 2) {
                                button_tensione_med.setChecked(true);
                                tensione = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][24]) == 3) {
                                button_tensione_hig.setChecked(true);
                                tensione = 3;
                            }
                        } else {
                            button_tensione_hig.setChecked(false);
                            button_tensione_med.setChecked(false);
                            button_tensione_low.setChecked(false);
                            tensione = 0;
                        }


                        if (Integer.parseInt(listona_journals_single[0][25]) > 0) {
                            if (Integer.parseInt(listona_journals_single[0][25]) == 1) {
                                button_confusione_low.setChecked(true);
                                confusione = 1;
                            } else if (Integer.parseInt(listona_journals_single[0][25]) == 2) {
                                button_confusione_med.setChecked(true);
                                confusione = 2;
                            } else if (Integer.parseInt(listona_journals_single[0][25]) == 3) {
                                button_confusione_hig.setChecked(true);
                                confusione = 3;
                            }
                        } else {
                            button_confusione_hig.setChecked(false);
                            button_confusione_med.setChecked(false);
                            button_confusione_low.setChecked(false);
                            confusione = 0;
                        }


                    } else {
                        // No journal row for this day: save will insert, the first menu item is
                        // hidden for now, and every toggle is cleared. The int fields are not
                        // assigned in this branch, so they go back to 0 only through the button
                        // listeners.
                        edit_mode = false;
                        mState = 1;
                        invalidateOptionsMenu();

                        // The note is blanked so the previous day's text is not saved under the
                        // new day.
                        campo_note.setText("");

                        button_chiara.setChecked(false);
                        button_cremoso.setChecked(false);
                        button_appiccicoso.setChecked(false);
                        button_pillola.setChecked(false);
                        button_cerotto.setChecked(false);
                        button_anello.setChecked(false);
                        button_test_ovulazione_neg.setChecked(false);
                        button_test_ovulazione_pos.setChecked(false);
                        button_test_gravidanza_neg.setChecked(false);
                        button_test_gravidanza_pos.setChecked(false);
                        button_protetto.setChecked(false);
                        button_non_protetto.setChecked(false);

                        button_acne_hig.setChecked(false);
                        button_acne_med.setChecked(false);
                        button_acne_low.setChecked(false);

                        button_ansia_hig.setChecked(false);
                        button_ansia_med.setChecked(false);
                        button_ansia_low.setChecked(false);

                        button_appetito_hig.setChecked(false);
                        button_appetito_med.setChecked(false);
                        button_appetito_low.setChecked(false);

                        button_malschiena_hig.setChecked(false);
                        button_malschiena_med.setChecked(false);
                        button_malschiena_low.setChecked(false);

                        button_stitichezza_hig.setChecked(false);
                        button_stitichezza_med.setChecked(false);
                        button_stitichezza_low.setChecked(false);

                        button_crampi_hig.setChecked(false);
                        button_crampi_med.setChecked(false);
                        button_crampi_low.setChecked(false);

                        button_cibo_hig.setChecked(false);
                        button_cibo_med.setChecked(false);
                        button_cibo_low.setChecked(false);

                        button_crisipianto_hig.setChecked(false);
                        button_crisipianto_med.setChecked(false);
                        button_crisipianto_low.setChecked(false);

                        button_depressione_hig.setChecked(false);
                        button_depressione_med.setChecked(false);
                        button_depressione_low.setChecked(false);

                        button_diarrea_hig.setChecked(false);
                        button_diarrea_med.setChecked(false);
                        button_diarrea_low.setChecked(false);

                        button_giramenti_hig.setChecked(false);
                        button_giramenti_med.setChecked(false);
                        button_giramenti_low.setChecked(false);

                        button_perdite_hig.setChecked(false);
                        button_perdite_med.setChecked(false);
                        button_perdite_low.setChecked(false);

                        button_maltesta_hig.setChecked(false);
                        button_maltesta_med.setChecked(false);
                        button_maltesta_low.setChecked(false);

                        button_insonnia_hig.setChecked(false);
                        button_insonnia_med.setChecked(false);
                        button_insonnia_low.setChecked(false);

                        button_aumentopeso_hig.setChecked(false);
                        button_aumentopeso_med.setChecked(false);
                        button_aumentopeso_low.setChecked(false);

                        button_gonfiore_hig.setChecked(false);
                        button_gonfiore_med.setChecked(false);
                        button_gonfiore_low.setChecked(false);

                        button_senosensibile_hig.setChecked(false);
                        button_senosensibile_med.setChecked(false);
                        button_senosensibile_low.setChecked(false);

                        button_affaticamento_hig.setChecked(false);
                        button_affaticamento_med.setChecked(false);
                        button_affaticamento_low.setChecked(false);

                        button_indigestione_hig.setChecked(false);
                        button_indigestione_med.setChecked(false);
                        button_indigestione_low.setChecked(false);

                        button_irritabilita_hig.setChecked(false);
                        button_irritabilita_med.setChecked(false);
                        button_irritabilita_low.setChecked(false);

                        button_nausea_hig.setChecked(false);
                        button_nausea_med.setChecked(false);
                        button_nausea_low.setChecked(false);

                        button_tensione_hig.setChecked(false);
                        button_tensione_med.setChecked(false);
                        button_tensione_low.setChecked(false);

                        button_confusione_hig.setChecked(false);
                        button_confusione_med.setChecked(false);
                        button_confusione_low.setChecked(false);

                    }


                    // The temperature table is queried after the journal so that this step can see
                    // edit_mode.
                    listona_temperatura_single = dbHelper.getTemperaturaSingleDay(data_da_salvare_format);

                    // A temperature row shows the first menu item whatever the journal step
                    // decided.
                    if (listona_temperatura_single[0][0] != null) {
                        //MODALITA' EDIT
                        edit_mode_temp = true;
                        mState = 0;
                        invalidateOptionsMenu();
                        campo_temperatura.setText(listona_temperatura_single[0][1]);
                        temperatura = Float.parseFloat(listona_temperatura_single[0][1]);
                    } else {
                        // The menu item is hidden only if the journal also had no row, so a
                        // journal-driven mState of 0 survives. Example: journal row present, no
                        // temperature row, so mState stays 0.
                        if (!edit_mode) {
                            mState = 1;
                            invalidateOptionsMenu();
                        }
                        edit_mode_temp = false;
                        campo_temperatura.setText("");
                    }

                    listona_peso_single = dbHelper.getPesoSingleDay(data_da_salvare_format);

                    // A weight row also sets mState to 0 whatever the first two tables decided.
                    if (listona_peso_single[0][0] != null) {
                        //MODALITA' EDIT
                        edit_mode_peso = true;
                        mState = 0;
                        invalidateOptionsMenu();
                        campo_peso.setText(listona_peso_single[0][1]);
                        peso = Float.parseFloat(listona_peso_single[0][1]);
                    } else {
                        // Reached with no weight row, so mState becomes 1 only when none of the
                        // three tables has a row for the day.
                        if (!edit_mode && !edit_mode_temp) {
                            mState = 1;
                            invalidateOptionsMenu();
                        }
                        edit_mode_peso = false;
                        campo_peso.setText("");
                    }


                    Log.i("DATA SELEZIONATA ==> ", data_da_salvare);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }


        });
        // Index 180 is the received day. Selecting it is how the first day gets loaded through the
        // listener above.
        fancyCoverFlow.setSelection(180, true);

    }

    /**
     * Sends a screen view named after this class each time the activity resumes, the first time
     * included.
     */
    @Override
    public void onResume(){
        super.onResume();

        Log.i("RESUMO==>","RESUMO");

        mTracker.setScreenName("it.taldatro.igyno.AggiungoSintomi");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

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
     * Runs again after every invalidateOptionsMenu. With mState 1, which the selection handler
     * leaves only when the day has no journal, temperature or weight row, the first item of
     * items_aggiungodata is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.items_aggiungodata, menu);
        if (mState == 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }


    /**
     * Handles action_check and action_cestino. Both parse data_da_salvare_format, so a day must
     * have been selected first, and both end with result code 3, the day in dataritorno, and
     * finish.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();



        switch(id) {
            case R.id.action_check:

                // The start is written only if the toggle differs from what was loaded: checked
                // adds the day through aggiungiData with 5, and unchecked removes it through
                // cancellaData.
                if (val_inizio_mestruazioni != button_inizio_mestruazioni.isChecked()) {
                    //VADO A  QUERY
                    Log.i("ALERT ==> ", "DEVO SALVARE CICLO");

                    if (button_inizio_mestruazioni.isChecked()) {
                        // This runs before the end search below, so an end set on the same day as
                        // a new start finds that start at i = 0 and records 1.
                        dbHelper.aggiungiData(Integer.parseInt(data_da_salvare_format),5);
                    } else {
                        dbHelper.cancellaData(Integer.parseInt(data_da_salvare_format));
                    }
                }

                if (val_fine_mestruazioni != button_fine_mestruazioni.isChecked()) {
                    //VADO A QUERY
                    Log.i("ALERT ==> ", "DEVO SALVARE FINE CICLO");
                    if (button_fine_mestruazioni.isChecked()) {

                        try {
                            Date data_da_salvare_date = data_to_stringa_new.parse(data_da_salvare);
                            int giorni_calcolo = 0;
                            String datetime = "";

                            // Looks back over the selected day and the ten days before it for the
                            // nearest day trovaData reports, and records i + 1 as the count.
                            // Example: a start found three days back gives i = 3 and
                            // giorni_calcolo = 4, counting both ends.
                            for (int i = 0; i < 11; i++) {
                                Calendar d = Calendar.getInstance();
                                d.setTime(data_da_salvare_date);
                                d.add(Calendar.DATE, -i);
                                datetime = data_to_stringa.format(d.getTime());

                                String interrogo = dbHelper.trovaData(datetime);
                                if (interrogo.length() > 0) {
                                    Log.i("TROVATA:  ==> ", datetime);
                                    giorni_calcolo = i + 1;
                                    break;
                                }
                            }

                            if (datetime.length() > 0) {
                                dbHelper.modificaGiorni(Integer.parseInt(datetime), giorni_calcolo);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //ALTERO VALORI PRECEDENTI + DA DEFAULT MESTRUAZIONE A 1
                        try {
                            Date data_da_salvare_date = data_to_stringa_new.parse(data_da_salvare);
                            String datetime = "";

                            for (int i = 0; i < 11; i++) {
                                Calendar d = Calendar.getInstance();
                                d.setTime(data_da_salvare_date);
                                d.add(Calendar.DATE, -i);
                                datetime = data_to_stringa.format(d.getTime());


                                String interrogo = dbHelper.trovaData(datetime);
                                if (interrogo.length() > 0) {
                                    Log.i("TROVATA:  ==> ", datetime);
                                    break;
                                }
                            }

                            if (datetime.length() > 0) {
                                dbHelper.modificaGiorni(Integer.parseInt(datetime), 1);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //VERIFICO SE IN MODALITA' EDIT O NON

                //DATABASE ONE
                Log.i("TEST ==> ", Integer.toString(test));

                // The journal write always happens on save, even if nothing was toggled, with
                // update or insert chosen by edit_mode from the load. Arguments go date, note
                // text, rapporti, the 23 levels in declaration order, then muco, antico and test.
                if (edit_mode) {
                    Log.i("EDITTEST ==> ", Integer.toString(test));
                    //VADO A UPDATE
                    dbHelper.modificaSintomi(Integer.parseInt(data_da_salvare_format), campo_note.getText().toString(), rapporti, acne, ansia,appetito,malschiena,stitichezza,crampi,cibo,crisipianto,depressione,diarrea,giramenti,perdite,maltesta,insonnia,aumentopeso,gonfiore,senosensibile,affaticamento,indigestione,irritabilita,nausea,tensione,confusione,muco,antico,test);
                } else {
                    Log.i("NOEDITTEST ==> ", Integer.toString(test));
                    //VADO A INSERT
                    dbHelper.aggiungiSintomi(Integer.parseInt(data_da_salvare_format), campo_note.getText().toString(), rapporti, acne, ansia,appetito,malschiena,stitichezza,crampi,cibo,crisipianto,depressione,diarrea,giramenti,perdite,maltesta,insonnia,aumentopeso,gonfiore,senosensibile,affaticamento,indigestione,irritabilita,nausea,tensione,confusione,muco,antico,test);
                }


                //DATABASE TWO
                if (edit_mode_temp) {
                    Log.i("EDITTEST ==> ", Integer.toString(test));
                    //VADO A UPDATE
                    if(!campo_temperatura.getText().toString().equals("")){
                        dbHelper.modificaTemperatura(Integer.parseInt(data_da_salvare_format), Float.parseFloat(campo_temperatura.getText().toString()));
                    }
                } else {
                    Log.i("NOEDITTEST ==> ", Integer.toString(test));
                    //VADO A INSERT
                    if (!campo_temperatura.getText().toString().equals("")){
                        dbHelper.aggiungiTemperatura(Integer.parseInt(data_da_salvare_format), Float.parseFloat(campo_temperatura.getText().toString()));
                    }
                }


                //DATABASE THREE
                if (edit_mode_peso) {
                    Log.i("EDITTEST ==> ", Integer.toString(test));
                    //VADO A UPDATE
                    if(!campo_peso.getText().toString().equals("")){
                        dbHelper.modificaPeso(Integer.parseInt(data_da_salvare_format), Float.parseFloat(campo_peso.getText().toString()));
                    }
                } else {
                    Log.i("NOEDITTEST ==> ", Integer.toString(test));
                    //VADO A INSERT
                    if (!campo_peso.getText().toString().equals("")) {
                        dbHelper.aggiungiPeso(Integer.parseInt(data_da_salvare_format), Float.parseFloat(campo_peso.getText().toString()));
                    }
                }



                // Replaces the default nullo extras so the caller receives modifico and the
                // yyyyMMdd day.
                intentMessage.putExtra("MESSAGE", "modifico");
                intentMessage.putExtra("dataritorno",data_da_salvare_format);
                setResult(3, intentMessage);

                finish();
                break;

            case R.id.action_cestino:

                // The start is removed only if the user unchecked a loaded start before pressing
                // delete; a start left checked stays stored.
                if (val_inizio_mestruazioni != button_inizio_mestruazioni.isChecked()){
                    //VADO A  QUERY
                    Log.i("ALERT ==> ","DEVO CANCELLARE CICLO");
                    if (!button_inizio_mestruazioni.isChecked()) {
                        dbHelper.cancellaData(Integer.parseInt(data_da_salvare_format));
                    }
                }

                // An end unchecked before deleting resets the nearest start found within eleven
                // days back to 1, as on save.
                if (val_fine_mestruazioni != button_fine_mestruazioni.isChecked()){
                    //VADO A QUERY
                    Log.i("ALERT ==> ", "DEVO SALVARE FINE CICLO");
                    if (!button_fine_mestruazioni.isChecked()) {
                        //ALTERO VALORI PRECEDENTI + DA DEFAULT MESTRUAZIONE A 1
                        try {
                            Date data_da_salvare_date = data_to_stringa_new.parse(data_da_salvare);
                            String datetime = "";

                            for (int i=0; i<11; i++) {
                                Calendar d = Calendar.getInstance();
                                d.setTime(data_da_salvare_date);
                                d.add(Calendar.DATE, -i);
                                datetime = data_to_stringa.format(d.getTime());


                                String interrogo = dbHelper.trovaData(datetime);
                                if (interrogo.length() > 0) {
                                    Log.i("TROVATA:  ==> ", datetime);
                                    break;
                                }
                            }

                            if (datetime.length() > 0){
                                dbHelper.modificaGiorni(Integer.parseInt(datetime), 1);
                            }


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }

                //DATABASE ONE
                dbHelper.cancellaSintomi(Integer.parseInt(data_da_salvare_format));

                dbHelper.cancellaPeso(Integer.parseInt(data_da_salvare_format));

                dbHelper.cancellaTemperatura(Integer.parseInt(data_da_salvare_format));

                intentMessage.putExtra("MESSAGE", "modifico");
                intentMessage.putExtra("dataritorno",data_da_salvare_format);
                setResult(3, intentMessage);

                finish();
                break;
            default:
                break;
        }

        // Returned for every item, including the two handled above after finish.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the iGyno_sfondo code from the package-named preferences, with "5" as the default. It
     * maps "0" to "6" to a background drawable; any other string leaves the view's current image.
     */
    public void Seleziono_Sfondo(){

        SharedPreferences prefs = this.getSharedPreferences(getPackageName(), MODE_PRIVATE);
        sfondo = prefs.getString("iGyno_sfondo","5");

        if(sfondo.equals("0")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_azzurro);
        } else if (sfondo.equals("1")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_verde);
        } else if (sfondo.equals("2")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_giallo);
        } else if (sfondo.equals("3")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_arancione);
        } else if (sfondo.equals("4")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_rosso);
        } else if (sfondo.equals("5")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_blur);
        } else if (sfondo.equals("6")){
            sfondo_immagine.setImageResource(R.drawable.sfondo_blu);
        }

    }

    /**
     * Supplies the 361 day cells. Its giorni_adapter matches the activity's giorni index for
     * index, which is what lets the selection handler use pos directly.
     */
    private class ViewGroupExampleAdapter extends FancyCoverFlowAdapter {

        /**
         * Refilled on every getCount call.
         */
        public int[] giorni_adapter = new int[361];

        @Override
        public int getCount() {


            // getCount can be called many times. Each call rebuilds the formatters, re-reads the
            // date from the intent and refills giorni_adapter, and the count is always 361.
            data_to_stringa = new SimpleDateFormat("yyyyMMdd");
            data_to_stringa_new = new SimpleDateFormat("yyyy-MM-dd");

            // This overwrites data_ricevuta_stringa and data_ricevuta in the activity with the same
            // value that onCreate parsed.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                data_ricevuta_stringa = extras.getString("data");

                Log.i("==>DATA:", data_ricevuta_stringa);

                try {
                    data_ricevuta = data_to_stringa_new.parse(data_ricevuta_stringa);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Same two loops as in onCreate, so giorni_adapter[i] equals giorni[i] as long as the
            // data extra is unchanged.
            int val_integer = 0;
            for (int i = 180; i >= 0; i--) {
                Calendar d = Calendar.getInstance();
                d.setTime(data_ricevuta);
                d.add(Calendar.DATE, -i);

                String datetime = data_to_stringa.format(d.getTime());
                giorni_adapter[val_integer] = Integer.parseInt(datetime);
                val_integer++;
            }

            int val_integer1 = 181;
            for (int i = 1; i < 181; i++) {
                Calendar d = Calendar.getInstance();
                d.setTime(data_ricevuta);
                d.add(Calendar.DATE, +i);

                String datetime = data_to_stringa.format(d.getTime());
                giorni_adapter[val_integer1] = Integer.parseInt(datetime);
                val_integer1++;
            }

            return giorni_adapter.length;
        }

        /**
         * Gives the flow the yyyyMMdd int at position i.
         */
        @Override
        public Integer getItem(int i) {
            // Returns the day as a yyyyMMdd int, not an image resource.
            return giorni_adapter[i];
        }

        /**
         * Position doubles as item id.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled CustomViewGroup when one is given, otherwise makes a 90 dp square
         * cell. It then sets the dot image and a two-line label for the day at i.
         */
        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
            CustomViewGroup customViewGroup;


            if (reuseableView != null) {
                customViewGroup = (CustomViewGroup) reuseableView;
            } else {
                customViewGroup = new CustomViewGroup(viewGroup.getContext());
                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(dpToPx(90f),
                        dpToPx(90f)));
            }

            customViewGroup.getImageView().setImageResource(
                    R.drawable.pallino_calendario);


            // This local formatter hides the activity field of the same name. MMM gives the month
            // abbreviation in the default locale, upper-cased below.
            SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat data_to_mese = new SimpleDateFormat("MMM");

            try {
                Date data_verifica = data_to_stringa.parse(Integer.toString(giorni_adapter[i]));
                String mese = data_to_mese.format(data_verifica);
                // substring(6, 8) takes the day of month from the eight yyyyMMdd digits. For a
                // value ending in 07 the first line reads 07 and the second line the month.
                customViewGroup.getTextView().setText(Integer.toString(giorni_adapter[i]).substring(6, 8) + "\n" + mese.toUpperCase());

            } catch (ParseException e) {
                e.printStackTrace();
            }



            return customViewGroup;
        }
    }

    /**
     * A RelativeLayout with a full-size image and a text view laid over it; getCoverFlowItem fills
     * both.
     */
    private class CustomViewGroup extends RelativeLayout {
        private TextView textView;
        private ImageView imageView;
        private Button button;

        private CustomViewGroup(Context context) {
            super(context);

            textView = new TextView(context);
            imageView = new ImageView(context);

            // Both views fill the parent. The text adds horizontal centring and a -40 dp top
            // margin that lifts it up over the image.
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutParams layoutParams_testo = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams_testo.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams_testo.topMargin = dpToPx(-40f);

            textView.setLayoutParams(layoutParams_testo);
            imageView.setLayoutParams(layoutParams);


            // 22 sp, bold, white and at most two lines, which fits the day-and-month label.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(2);
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(null, Typeface.BOLD);

            // The image is added first so the text draws on top of it.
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
     * Multiplies by the screen density and adds 0.5 before the int cast, which rounds to the
     * nearest pixel. Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public int dpToPx2(int dp) {
        float density = getResources().getDisplayMetrics().density;
        int px = (int) ((float) dp * density + 0.5F);
        return px;
    }

    /**
     * applyDimension scales by density and the int cast truncates. Example: 90 dp at density 1.5
     * gives 135 px, and -40 dp gives -60 px.
     */
    public int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

}
