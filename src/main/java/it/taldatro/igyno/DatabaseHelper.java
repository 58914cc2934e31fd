/*
 * Stores a cycle tracker's records in one SQLite file through Android's SQLiteOpenHelper: period
 * starts with their length in days, one journal row per day of symptom columns, temperature and
 * weight per day, and name/value settings. Days are stored in yyyyMMdd form, and most readers hand
 * them back as yyyy-MM-dd inside String arrays, usually paired with a numeric tag string for the
 * caller. The calendar builders combine stored periods with the CYCLE_LENGTH, LUTEAL and
 * CYCLE_LASTDATE settings to project coming cycles. getTabella rewrites those settings from the
 * gaps between stored starts, and notifiche turns them into scheduled reminders. Most methods open
 * the helper's database, read or write, and close it before returning.
 */
package it.taldatro.igyno;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * onCreate builds no tables, so the schema comes from the file createDataBase copies out of the
 * app's assets, and later schema changes arrive only through onUpgrade.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// database version
	public static final int DB_VERSION = 3; // versione del database
	// database name
	public static String DB_NAME = "periods.sqlite";
	// table names
	public static final String TB_PERIODS = "periods"; // Nome tabella periodi
	/**
	 * Settings rows are found by KEY_NAME, and every settings reader here takes the value from
	 * column index 1 of a SELECT *, so the column order of this table matters to all of them.
	 */
	public static final String TB_SETTINGS = "settings"; // Nome tabella
															// settings
	private static final String KEY_ID = "id";
	/**
	 * KEY_VALUE also names the numeric column of the weight and temperature tables, while the
	 * readers of those tables take column index 2 of a SELECT *.
	 */
	private static final String KEY_NAME = "name";
	private static final String KEY_VALUE = "value";
	/**
	 * Journal rows are looked up by date; getSingleDay and getJournals copy cursor columns by
	 * fixed index up to 29, so a column placed after index 29 is not returned by them.
	 */
	public static final String TB_JOURNALS = "journals"; // Nome tabella
															// journals
	private static final String KEY_DATE = "date";
	public static final String ONE_TIME = "onetime";
	public static final String TB_PESO = "weight";
	public static final String TB_TEMPERATURA = "temp";
	/**
	 * Length of a period in days; the period readers take it from column index 2 and parseInt it,
	 * so a non-numeric value ends their reading loop in its catch, or reaches the caller where
	 * there is no catch.
	 */
	private static final String KEY_DAYS = "days";

	/**
	 * Supplies the database path, the assets, the alarm service and the tips parser for the whole
	 * life of the helper.
	 */
	private Context context;

	/**
	 * Set only by openDataBase and released by close(); the query methods do not use it and work
	 * on the connection SQLiteOpenHelper hands out instead.
	 */
	private SQLiteDatabase myDB;

	// consigli e impostazioni delle notifiche
	public List<HashMap<String, String>> lista_consigli;
	/**
	 * These switches are copied from settings on every notifiche call; only the exact value "1"
	 * enables a reminder, so "", "0" or a missing row all leave it off.
	 */
	private String notifica_mestruazione;
	private String notifica_ovulazione;
	private String notifica_fertilita;
	private String notifica_pillola;
	private String notifica_nuvaring;
	private String notifica_cerotto;
	private String notifica_multivitaminico;
	private String notifica_prevenzione;
	private String notifica_consigli;
	/**
	 * Replaced by a new receiver object each time notifiche reaches its scheduling block; it is
	 * only used to set alarms.
	 */
	private AlarmManagerBroadcastReceiver alarm;
	/**
	 * Days of advance notice, parsed by notifiche and subtracted from each cycle-based reminder
	 * offset.
	 */
	private String avvisami;
	/**
	 * Time of day as text; notifiche reads the hour from characters 0-1 and the minute from
	 * characters 3-4.
	 */
	private String avvisami_orario;
	/**
	 * Filled and returned by getJournals, so a caller holding the returned array shares it with
	 * this field until the next getJournals call replaces it.
	 */
	public String[][] myStringArray_journals;

	/**
	 * SQLiteOpenHelper opens nothing here; the file is created or upgraded on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Left empty, so a new install first gets a file with no tables; createDataBase lets the
	 * helper create that file and then overwrites it with the asset copy.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Receives the version stored in the file; the switch steps it up to DB_VERSION one schema
	 * change at a time.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.i("==> AGGIORNAMENTO ", "DATABASE");

		// No case before 3 ends in break, so control falls through: from version 1 the case 1 and
		// case 2 steps both run, from version 2 only case 2. Coming from 1, the test column is
		// therefore attempted twice, and the second attempt lands in its catch and only logs.
		switch (oldVersion) {
		case 1:

			// viene aggiunto il campo "antico" con il valore di default a 0
			try {
				// SQLite accepts an added NOT NULL column only with a default, and DEFAULT 0 is
				// also the value every existing journal row receives.
				db.execSQL("ALTER TABLE " + TB_JOURNALS
						+ " ADD COLUMN antico INTEGER NOT NULL DEFAULT 0");
			} catch (SQLException e) {
				// An SQLException here, such as from a column that already exists, is logged and
				// the upgrade carries on with the next step.
				Log.i("ADD COLUMN antico", "antico already exists");
			}

			// viene aggiunto il campo "test" con il valore di default a 0
			try {
				db.execSQL("ALTER TABLE " + TB_JOURNALS
						+ " ADD COLUMN test INTEGER NOT NULL DEFAULT 0");
			} catch (SQLException e) {
				Log.i("ADD COLUMN test", "test already exists");
			}

		case 2:

			// viene aggiunto il campo "test" con il valore di default a 0
			try {
				db.execSQL("ALTER TABLE " + TB_JOURNALS
						+ " ADD COLUMN test INTEGER NOT NULL DEFAULT 0");
			} catch (SQLException e) {
				Log.i("ADD COLUMN test", "test already exists");
			}

		// Version 3 equals DB_VERSION, so there is nothing left to add.
		case 3:

			break;

		default:
			break;
		}

	}

	@Override
	public synchronized void close() {

		// myDB is set only when openDataBase ran; in that case it is closed first, then
		// super.close() closes the connection the helper cached for its own get...Database calls.
		if (myDB != null)
			myDB.close();

		super.close();

	}

	/**
	 * Logs the version stored in the file. Because it goes through getWritableDatabase, a file
	 * below DB_VERSION is upgraded before the version is read, so the log shows the version after
	 * onUpgrade.
	 */
	void VersioneDB() {
		
		SQLiteDatabase db = this.getWritableDatabase();

		Log.i("==> versione ", "V." + db.getVersion());

		db.close(); // chiudo i riferimenti al database e libero la
					// memoria

	}

	// Aggiunge nuova mestruazione
	void aggiungiData(int data, int giorni) {

		// Inserts a period start, a yyyyMMdd value held in an int, with its length in days.
		// Nothing checks for an existing row on the same day, so a repeated call stores a second
		// row and every period reader then lists that start twice.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_DATE, data); // DATA DI INIZIO
		values.put(KEY_DAYS, giorni); // GIORNI DI MESTRUAZIONE

		db.insert(TB_PERIODS, null, values);
		db.close(); // Closing database connection

	}

	// Modifica o aggiunge settings
	public void modificaSettings(String campo, String valore) {

		// Updates only: the row whose name equals campo receives valore, and with no such row
		// nothing is written and no row is added. Any exception is logged and the connection is
		// still closed after it.
		SQLiteDatabase db = this.getWritableDatabase();

		try {

			ContentValues values = new ContentValues();
			values.put(KEY_VALUE, valore); // VALORE

			// updating row
			db.update(TB_SETTINGS, values, KEY_NAME + " = ?",
					new String[] { String.valueOf(campo) });

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close(); // Closing database connection

	}

	// Legge settings
	public String leggiSettings(String campo) {

		// Returns column index 1 of the first settings row named campo, or "" when none matches;
		// callers such as notifiche and the calendar builders call equals on the result, which
		// works on that default.
		SQLiteDatabase db = this.getWritableDatabase();
		String leggocampo = "";

		try {

			Cursor c = db.rawQuery("SELECT * FROM " + TB_SETTINGS + " WHERE "
					+ KEY_NAME + "=? ", new String[] { campo });

			if (c == null)
				return null;

			// moveToFirst is false on an empty result, and skipping getString in that case is what
			// keeps the "" default instead of an exception.
			if (c.moveToFirst())
				leggocampo = c.getString(1);
			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return leggocampo;

	}

	// Modicifa una data
	public void modificaData(int id, int data) {

		// Rows are matched by their date column equal to id, so id is the current yyyyMMdd start
		// and data the new one; if another row already starts on the new day, both rows then share
		// it.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_DATE, data);

		// updating row
		db.update(TB_PERIODS, values, KEY_DATE + " = ?",
				new String[] { String.valueOf(id) });

		db.close();

	}

	// Modifica i sintomi di un giorno
	public void modificaSintomi(int id, String nota, int rapporti, int acne,
			int ansia, int appetito, int malschiena, int stitichezza,
			int crampi, int desideriocibo, int crisipianto, int depressione,
			int diarrea, int giramenti, int flusso, int maltesta, int insonnia,
			int aumentopeso, int gonfiore, int senosensibile,
			int affaticamento, int indigestione, int irritabilita, int nausea,
			int tensione, int confusione, int muco, int antico, int test) {

		// Rewrites the note and every symptom column of the journal rows dated id; the date column
		// itself is left as it is. With no row on that day the update writes nothing and no row is
		// created.
		SQLiteDatabase db = this.getWritableDatabase();

		// These column names must match those in aggiungiSintomi and in the journal table,
		// including antico and test, which onUpgrade adds to older files.
		ContentValues values = new ContentValues();
		values.put("note", nota);
		// getSex lists the days whose rapporti is above 0, and getMuco does the same for the muco
		// column written further down.
		values.put("rapporti", rapporti);
		values.put("acne", acne);
		values.put("ansia", ansia);
		values.put("appetito", appetito);
		values.put("malschiena", malschiena);
		values.put("stitichezza", stitichezza);
		values.put("crampi", crampi);
		values.put("desideriocibo", desideriocibo);
		values.put("crisipianto", crisipianto);
		values.put("depressione", depressione);
		values.put("diarrea", diarrea);
		values.put("giramenti", giramenti);
		values.put("flusso", flusso);
		values.put("maltesta", maltesta);
		values.put("insonnia", insonnia);
		values.put("aumentopeso", aumentopeso);
		values.put("gonfiore", gonfiore);
		values.put("senosensibile", senosensibile);
		values.put("affaticamento", affaticamento);
		values.put("indigestione", indigestione);
		values.put("irritabilita", irritabilita);
		values.put("nausea", nausea);
		values.put("tensione", tensione);
		values.put("confusione", confusione);
		values.put("muco", muco);
		// antico is also read by getAntico, and the values 2 and 3 are the ones getDateLastCerotto
		// and getDateLastAnello search for when notifiche picks a base day.
		values.put("antico", antico);
		// getTest lists every day whose test value is above 0.
		values.put("test", test);

		// updating row
		db.update(TB_JOURNALS, values, KEY_DATE + " = ?",
				new String[] { String.valueOf(id) });

		db.close();

	}

	// Aggiunge il giorno nei journals
	void aggiungiSintomi(int data, String nota, int rapporti, int acne,
			int ansia, int appetito, int malschiena, int stitichezza,
			int crampi, int desideriocibo, int crisipianto, int depressione,
			int diarrea, int giramenti, int flusso, int maltesta, int insonnia,
			int aumentopeso, int gonfiore, int senosensibile,
			int affaticamento, int indigestione, int irritabilita, int nausea,
			int tensione, int confusione, int muco, int antico, int test) {

		// Inserts one journal row with the date plus the same columns modificaSintomi updates. No
		// check is made for an existing row on that day, and getSingleDay reads only the first row
		// its query returns.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_DATE, data);
		values.put("note", nota);
		values.put("rapporti", rapporti);
		values.put("acne", acne);
		values.put("ansia", ansia);
		values.put("appetito", appetito);
		values.put("malschiena", malschiena);
		values.put("stitichezza", stitichezza);
		values.put("crampi", crampi);
		values.put("desideriocibo", desideriocibo);
		values.put("crisipianto", crisipianto);
		values.put("depressione", depressione);
		values.put("diarrea", diarrea);
		values.put("giramenti", giramenti);
		values.put("flusso", flusso);
		values.put("maltesta", maltesta);
		values.put("insonnia", insonnia);
		values.put("aumentopeso", aumentopeso);
		values.put("gonfiore", gonfiore);
		values.put("senosensibile", senosensibile);
		values.put("affaticamento", affaticamento);
		values.put("indigestione", indigestione);
		values.put("irritabilita", irritabilita);
		values.put("nausea", nausea);
		values.put("tensione", tensione);
		values.put("confusione", confusione);
		values.put("muco", muco);
		values.put("antico", antico);
		values.put("test", test);

		db.insert(TB_JOURNALS, null, values);
		db.close(); // Closing database connection

	}

	// Aggiunge il giorno nella temperatura
	void aggiungiTemperatura(int data, float temperatura) {

		// The float goes into the value column; getTemperature and getTemperaturaSingleDay read it
		// back as text from column index 2.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_DATE, data);
		values.put(KEY_VALUE, temperatura);

		db.insert(TB_TEMPERATURA, null, values);
		db.close(); // Closing database connection

	}

	// Modifica temperatura
	public void modificaTemperatura(int id, float temperatura) {

		// Matches rows by date equal to id and replaces only their value; a day with no row stays
		// empty, since an update never inserts.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_VALUE, temperatura);

		// updating row
		db.update(TB_TEMPERATURA, values, KEY_DATE + " = ?",
				new String[] { String.valueOf(id) });

		db.close();

	}

	// Aggiunge il giorno nel peso
	void aggiungiPeso(int data, float peso) {

		// Same layout as aggiungiTemperatura on the weight table; getPeso and getPesoSingleDay
		// read the value back.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_DATE, data);
		values.put(KEY_VALUE, peso);

		db.insert(TB_PESO, null, values);
		db.close(); // Closing database connection

	}

	// Modifica peso
	public void modificaPeso(int id, float peso) {

		// Same rule as modificaTemperatura: rows dated id get the new weight, and a day with no
		// row is not created.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_VALUE, peso);

		// updating row
		db.update(TB_PESO, values, KEY_DATE + " = ?",
				new String[] { String.valueOf(id) });

		db.close();

	}

	// Modifica i giorni di una mestruazione
	public void modificaGiorni(int id, int giorni) {

		// Sets the length of the period starting on id. The readers turn a start and a length into
		// the days start through start + giorni - 1, so 5 days from day s covers s to s + 4.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_DAYS, giorni);

		// updating row
		db.update(TB_PERIODS, values, KEY_DATE + " = ?",
				new String[] { String.valueOf(id) });

		db.close();

	}

	// Cancellazione sintomi
	public void cancellaSintomi(int id) {

		// delete removes every journal row whose date equals id, so duplicate rows for that day
		// all go together.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TB_JOURNALS, KEY_DATE + " = ?",
				new String[] { String.valueOf(id) });
		db.close();

	}

	// Cancellazione peso
	public void cancellaPeso(int id) {

		// Removes all weight rows on that day; getPeso then shows the day with the value "0".
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TB_PESO, KEY_DATE + " = ?",
				new String[] { String.valueOf(id) });
		db.close();

	}

	// Cancellazione temperatura
	public void cancellaTemperatura(int id) {

		// Removes all temperature rows on that day; getTemperature then shows the day with the
		// value "0".
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TB_TEMPERATURA, KEY_DATE + " = ?",
				new String[] { String.valueOf(id) });
		db.close();

	}

	// Cancellazione data
	public void cancellaData(int id) {

		// Removes every period row starting on id. CYCLE_LASTDATE is not touched here; in this
		// class only getTabella rewrites it from the rows that remain.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TB_PERIODS, KEY_DATE + " = ?",
				new String[] { String.valueOf(id) });
		db.close();

	}

	// Pulizia di tutte le notifiche
	public void elimina_notifiche() {

		// Cancels broadcast alarms for request codes 1 through 59; the ids notifiche passes to
		// alarm run from 1 to 53. Each pass rebuilds an Intent for AlarmManagerBroadcastReceiver,
		// and PendingIntent matching compares the request code together with the intent's action,
		// data, type, component and categories, but not its extras.
		for (int i = 1; i < 60; i++) {

			Intent intentlocal = new Intent(context,
					AlarmManagerBroadcastReceiver.class);
			PendingIntent pilocal = PendingIntent.getBroadcast(context, i,
					intentlocal, 0);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Cancelling through AlarmManager stops the scheduled delivery, and cancelling the
			// PendingIntent itself releases it, so a later getBroadcast with the same code builds
			// a new one.
			alarmManager.cancel(pilocal);
			pilocal.cancel();

		}
	}

	// Creazione delle notifiche
	public void notifiche() {

		// dichiarazioni
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");

		// Abilita/ disabilita notifiche
		notifica_mestruazione = leggiSettings("PERIOD_NOTIFICATION");
		// notifiche reads each reminder switch and the timing settings, derives target days from
		// the last cycle start, and passes each enabled reminder to alarm with a numeric id and a
		// type string. The reminders 40 days after the start and 7 days before the cycle's end are
		// set whatever the switches say. Nothing is cleared first; elimina_notifiche does that on
		// its own. Each leggiSettings call opens and closes the helper's shared connection in
		// turn.
		notifica_ovulazione = leggiSettings("OVULATION_NOTIFICATION");
		notifica_fertilita = leggiSettings("FERTILE_NOTIFICATION");
		notifica_pillola = leggiSettings("PILL_NOTIFICATION");
		// The settings named "1", "3" and "2" feed notifica_nuvaring, notifica_cerotto and
		// notifica_multivitaminico; like the others they only count when equal to "1".
		notifica_nuvaring = leggiSettings("1");
		notifica_cerotto = leggiSettings("3");
		notifica_multivitaminico = leggiSettings("2");
		notifica_prevenzione = leggiSettings("PREVENTION_NOTIFICATION");
		// notifica_consigli is taken from IS_START_DATE; when it is "1" the tips loop at the end
		// of the method runs.
		notifica_consigli = leggiSettings("IS_START_DATE");

		// Preavviso
		avvisami = leggiSettings("BEFORE_NOTIFICATION");

		// Imposta orario
		avvisami_orario = leggiSettings("TIME_NOTIFICATION");

		// Lunghezza ciclo in giorni
		int Lunghezza_Ciclo_Giorni = 28;
		// Integer.parseInt throws NumberFormatException on both "" and null, so a missing or
		// non-numeric CYCLE_LENGTH keeps the default of 28 days.
		try {
			Lunghezza_Ciclo_Giorni = Integer.parseInt(getCycleLength());
		} catch (NumberFormatException e) {
		}

		// Lunghezza fase luteale in giorni
		int Fase_Luteale = 14;
		// Same fallback for the luteal phase: 14 days unless LUTEAL parses.
		try {
			Fase_Luteale = Integer.parseInt(getLutealPhase());
		} catch (NumberFormatException e) {
		}

		// Data ultimo ciclo
		String data_ultimo_ciclo = getDateLastCycle();

		// ultimo cerotto
		String data_ultimo_cerotto = getDateLastCerotto();

		// ultimo anello
		String data_ultimo_anello = getDateLastAnello();

		// preparo la data
		int ore = Integer.parseInt(avvisami_orario.substring(0, 2).trim());
		// With a time such as "08:30", characters 0-1 give 8 and 3-4 give 30, and trim tolerates a
		// space inside either pair. These parses sit outside the try, so a shorter or non-numeric
		// time throws out of notifiche before any alarm is set.
		int minuti = Integer.parseInt(avvisami_orario.substring(3, 5).trim());

		// Only ParseException is caught: if a date string fails to parse, scheduling stops there
		// and the alarms already set stay. A NumberFormatException from parseInt(avvisami) is not
		// caught here and leaves notifiche.
		try {

			alarm = new AlarmManagerBroadcastReceiver();

			// getDateLastCycle returns "" when the setting row is missing; an empty string fails
			// to parse, so no alarm below is set in that case.
			Date data_formato_date_notification = stringa_to_data
					.parse(data_ultimo_ciclo);
			// Today's instant, the base of the two daily reminders and of the tips rather than the
			// cycle start.
			Date data_formato_dataodierna_notification = new Date();

			// dalla stessa data di inizio del ciclo aggiungo 40 giorni e si
			// setta la notifica per ricevere un promemoria
			Calendar e = Calendar.getInstance();
			// setTime on the next line replaces this instant, so the base is the cycle start at
			// local midnight, with milliseconds already zero. Result: start + 40 days at 09:30:00,
			// passed with id 3 and type "1".
			e.setTimeInMillis(System.currentTimeMillis());
			e.setTime(data_formato_date_notification);
			e.set(Calendar.HOUR_OF_DAY, 9);
			e.set(Calendar.MINUTE, 30);
			e.set(Calendar.SECOND, 0);
			e.add(Calendar.DATE, 40);
			alarm.setNotification(context, e.getTime(), 3L, "1");

			// promemoria una settimana prima della fine del ciclo
			Calendar ee = Calendar.getInstance();
			// Offset cycle length - 7 at 12:00:00: with 28 days this is 21 days after the start;
			// id 16, type "11".
			ee.setTimeInMillis(System.currentTimeMillis());
			ee.setTime(data_formato_date_notification);
			ee.set(Calendar.HOUR_OF_DAY, 12);
			ee.set(Calendar.MINUTE, 0);
			ee.set(Calendar.SECOND, 0);
			ee.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - 7);
			alarm.setNotification(context, ee.getTime(), 16L, "11");

			// notifica fertilita
			if (notifica_fertilita.equals("1")) {
				// Offset cycle - luteal - 4 - lead days. With 28, 14 and BEFORE_NOTIFICATION 1: 28
				// - 14 - 4 - 1 = 9 days after the start, at the configured hour and minute; id 1,
				// type "2".
				Calendar f = Calendar.getInstance();
				f.setTimeInMillis(System.currentTimeMillis());
				f.setTime(data_formato_date_notification);
				f.set(Calendar.HOUR_OF_DAY, ore);
				f.set(Calendar.MINUTE, minuti);
				f.set(Calendar.SECOND, 0);
				f.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale - 4
						- Integer.parseInt(avvisami));
				alarm.setNotification(context, f.getTime(), 1L, "2");
			}

			// notifica mestruazione
			if (notifica_mestruazione.equals("1")) {
				// Offset cycle - lead: 28 and 1 give 27 days after the start, one day ahead of the
				// expected next start at day 28; id 2, type "3".
				Calendar g = Calendar.getInstance();
				g.setTimeInMillis(System.currentTimeMillis());
				g.setTime(data_formato_date_notification);
				g.set(Calendar.HOUR_OF_DAY, ore);
				g.set(Calendar.MINUTE, minuti);
				g.set(Calendar.SECOND, 0);
				g.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
						- Integer.parseInt(avvisami));
				alarm.setNotification(context, g.getTime(), 2L, "3");
			}

			// notifica ovulazione
			if (notifica_ovulazione.equals("1")) {
				// Offset cycle - luteal - lead: 28, 14 and 1 give day 13, four days after the day
				// 9 used for the fertility reminder; id 4, type "4".
				Calendar g = Calendar.getInstance();
				g.setTimeInMillis(System.currentTimeMillis());
				g.setTime(data_formato_date_notification);
				g.set(Calendar.HOUR_OF_DAY, ore);
				g.set(Calendar.MINUTE, minuti);
				g.set(Calendar.SECOND, 0);
				g.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
						- Integer.parseInt(avvisami));
				alarm.setNotification(context, g.getTime(), 4L, "4");
			}

			// notifica prevenzione
			if (notifica_prevenzione.equals("1")) {
				// A fixed 7 days after the start at the configured time, not moved by the lead
				// days; id 5, type "5".
				Calendar g = Calendar.getInstance();
				g.setTimeInMillis(System.currentTimeMillis());
				g.setTime(data_formato_date_notification);
				g.set(Calendar.HOUR_OF_DAY, ore);
				g.set(Calendar.MINUTE, minuti);
				g.set(Calendar.SECOND, 0);
				g.add(Calendar.DATE, 7);
				alarm.setNotification(context, g.getTime(), 5L, "5");
			}

			// assunzione multivitaminico
			if (notifica_multivitaminico.equals("1")) {
				// Based on today rather than the cycle start, at the configured time, and handed
				// to setNotification_everyday with id 6; the pill block below does the same with
				// id 7.
				Calendar g = Calendar.getInstance();
				g.setTimeInMillis(System.currentTimeMillis());
				g.setTime(data_formato_dataodierna_notification);
				g.set(Calendar.HOUR_OF_DAY, ore);
				g.set(Calendar.MINUTE, minuti);
				g.set(Calendar.SECOND, 0);
				alarm.setNotification_everyday(context, g.getTime(), 6L, "6");
			}

			// assunzione pillola
			if (notifica_pillola.equals("1")) {
				Calendar g = Calendar.getInstance();
				g.setTimeInMillis(System.currentTimeMillis());
				g.setTime(data_formato_dataodierna_notification);
				g.set(Calendar.HOUR_OF_DAY, ore);
				g.set(Calendar.MINUTE, minuti);
				g.set(Calendar.SECOND, 0);
				alarm.setNotification_everyday(context, g.getTime(), 7L, "7");
			}

			// assunzione cerotto
			if (notifica_cerotto.equals("1")) {

				// Four reminders 7, 14, 21 and 28 days out, ids 8 to 11, all with type "8".
				// getDateLastCerotto gives "" when no journal row has antico equal to 2, and then
				// the last cycle start is the base; otherwise the newest such journal day is.
				if (data_ultimo_cerotto.equals("")) {
					// se l'ultima data non esiste uso la data delle mestruo
					Calendar g = Calendar.getInstance();
					// Each Calendar is built afresh from the base, so the add calls never stack;
					// g, h, m and n differ only in the day offset and the id.
					g.setTimeInMillis(System.currentTimeMillis());
					g.setTime(data_formato_date_notification);
					g.set(Calendar.HOUR_OF_DAY, ore);
					g.set(Calendar.MINUTE, minuti);
					g.set(Calendar.SECOND, 0);
					g.add(Calendar.DATE, 7);
					alarm.setNotification(context, g.getTime(), 8L, "8");

					Calendar h = Calendar.getInstance();
					h.setTimeInMillis(System.currentTimeMillis());
					h.setTime(data_formato_date_notification);
					h.set(Calendar.HOUR_OF_DAY, ore);
					h.set(Calendar.MINUTE, minuti);
					h.set(Calendar.SECOND, 0);
					h.add(Calendar.DATE, 14);
					alarm.setNotification(context, h.getTime(), 9L, "8");

					Calendar m = Calendar.getInstance();
					m.setTimeInMillis(System.currentTimeMillis());
					m.setTime(data_formato_date_notification);
					m.set(Calendar.HOUR_OF_DAY, ore);
					m.set(Calendar.MINUTE, minuti);
					m.set(Calendar.SECOND, 0);
					m.add(Calendar.DATE, 21);
					alarm.setNotification(context, m.getTime(), 10L, "8");

					Calendar n = Calendar.getInstance();
					n.setTimeInMillis(System.currentTimeMillis());
					n.setTime(data_formato_date_notification);
					n.set(Calendar.HOUR_OF_DAY, ore);
					n.set(Calendar.MINUTE, minuti);
					n.set(Calendar.SECOND, 0);
					n.add(Calendar.DATE, 28);
					alarm.setNotification(context, n.getTime(), 11L, "8");

				} else {
					// se l'ultima data esiste uso la data del cerotto
					Date data_formato_date_notification_cerotto = stringa_to_data
							.parse(data_ultimo_cerotto);

					// The journal date comes back in its stored yyyyMMdd form, so the same parser
					// reads it; if it fails, the ParseException skips every reminder after this
					// point.
					Calendar g = Calendar.getInstance();
					g.setTimeInMillis(System.currentTimeMillis());
					g.setTime(data_formato_date_notification_cerotto);
					g.set(Calendar.HOUR_OF_DAY, ore);
					g.set(Calendar.MINUTE, minuti);
					g.set(Calendar.SECOND, 0);
					g.add(Calendar.DATE, 7);
					alarm.setNotification(context, g.getTime(), 8L, "8");

					Calendar h = Calendar.getInstance();
					h.setTimeInMillis(System.currentTimeMillis());
					h.setTime(data_formato_date_notification_cerotto);
					h.set(Calendar.HOUR_OF_DAY, ore);
					h.set(Calendar.MINUTE, minuti);
					h.set(Calendar.SECOND, 0);
					h.add(Calendar.DATE, 14);
					alarm.setNotification(context, h.getTime(), 9L, "8");

					Calendar m = Calendar.getInstance();
					m.setTimeInMillis(System.currentTimeMillis());
					m.setTime(data_formato_date_notification_cerotto);
					m.set(Calendar.HOUR_OF_DAY, ore);
					m.set(Calendar.MINUTE, minuti);
					m.set(Calendar.SECOND, 0);
					m.add(Calendar.DATE, 21);
					alarm.setNotification(context, m.getTime(), 10L, "8");

					Calendar n = Calendar.getInstance();
					n.setTimeInMillis(System.currentTimeMillis());
					n.setTime(data_formato_date_notification_cerotto);
					n.set(Calendar.HOUR_OF_DAY, ore);
					n.set(Calendar.MINUTE, minuti);
					n.set(Calendar.SECOND, 0);
					n.add(Calendar.DATE, 28);
					alarm.setNotification(context, n.getTime(), 11L, "8");

				}
			}

			// assunzione anello
			if (notifica_nuvaring.equals("1")) {

				// Offsets 56, 21, 28 and 49 days with ids 12 to 15 and type "9", set in that order
				// rather than by date. The base is the newest journal day with antico equal to 3
				// from getDateLastAnello, or the last cycle start when there is none.
				if (data_ultimo_anello.equals("")) {
					// se l'ultima data non esiste uso la data delle mestruo
					Calendar g = Calendar.getInstance();
					g.setTimeInMillis(System.currentTimeMillis());
					g.setTime(data_formato_date_notification);
					g.set(Calendar.HOUR_OF_DAY, ore);
					g.set(Calendar.MINUTE, minuti);
					g.set(Calendar.SECOND, 0);
					g.add(Calendar.DATE, 56);
					alarm.setNotification(context, g.getTime(), 12L, "9");

					Calendar h = Calendar.getInstance();
					h.setTimeInMillis(System.currentTimeMillis());
					h.setTime(data_formato_date_notification);
					h.set(Calendar.HOUR_OF_DAY, ore);
					h.set(Calendar.MINUTE, minuti);
					h.set(Calendar.SECOND, 0);
					h.add(Calendar.DATE, 21);
					alarm.setNotification(context, h.getTime(), 13L, "9");

					Calendar m = Calendar.getInstance();
					m.setTimeInMillis(System.currentTimeMillis());
					m.setTime(data_formato_date_notification);
					m.set(Calendar.HOUR_OF_DAY, ore);
					m.set(Calendar.MINUTE, minuti);
					m.set(Calendar.SECOND, 0);
					m.add(Calendar.DATE, 28);
					alarm.setNotification(context, m.getTime(), 14L, "9");

					Calendar n = Calendar.getInstance();
					n.setTimeInMillis(System.currentTimeMillis());
					n.setTime(data_formato_date_notification);
					n.set(Calendar.HOUR_OF_DAY, ore);
					n.set(Calendar.MINUTE, minuti);
					n.set(Calendar.SECOND, 0);
					n.add(Calendar.DATE, 49);
					alarm.setNotification(context, n.getTime(), 15L, "9");

				} else {
					// se l'ultima data esiste uso la data dell'anello
					Date data_formato_date_notification_anello = stringa_to_data
							.parse(data_ultimo_anello);

					// Same four offsets and ids as the branch above, counted from
					// data_ultimo_anello instead of the cycle start.
					Calendar g = Calendar.getInstance();
					g.setTimeInMillis(System.currentTimeMillis());
					g.setTime(data_formato_date_notification_anello);
					g.set(Calendar.HOUR_OF_DAY, ore);
					g.set(Calendar.MINUTE, minuti);
					g.set(Calendar.SECOND, 0);
					g.add(Calendar.DATE, 56);
					alarm.setNotification(context, g.getTime(), 12L, "9");

					Calendar h = Calendar.getInstance();
					h.setTimeInMillis(System.currentTimeMillis());
					h.setTime(data_formato_date_notification_anello);
					h.set(Calendar.HOUR_OF_DAY, ore);
					h.set(Calendar.MINUTE, minuti);
					h.set(Calendar.SECOND, 0);
					h.add(Calendar.DATE, 21);
					alarm.setNotification(context, h.getTime(), 13L, "9");

					Calendar m = Calendar.getInstance();
					m.setTimeInMillis(System.currentTimeMillis());
					m.setTime(data_formato_date_notification_anello);
					m.set(Calendar.HOUR_OF_DAY, ore);
					m.set(Calendar.MINUTE, minuti);
					m.set(Calendar.SECOND, 0);
					m.add(Calendar.DATE, 28);
					alarm.setNotification(context, m.getTime(), 14L, "9");

					Calendar n = Calendar.getInstance();
					n.setTimeInMillis(System.currentTimeMillis());
					n.setTime(data_formato_date_notification_anello);
					n.set(Calendar.HOUR_OF_DAY, ore);
					n.set(Calendar.MINUTE, minuti);
					n.set(Calendar.SECOND, 0);
					n.add(Calendar.DATE, 49);
					alarm.setNotification(context, n.getTime(), 15L, "9");

				}
			}

			// consigli ogni giorno
			if (notifica_consigli.equals("1")) {

				// lista_consigli is public and keeps the parsed tips after notifiche returns.
				lista_consigli = new ArrayList<HashMap<String, String>>();

				// leggo i dati inseriti nei consigli
				PListParser pl = new PListParser(context);

				// Only the first map of the returned list is used below, looked up by a day number
				// written as a string.
				lista_consigli = pl.getConsigliPlistValues();

				// Tip ids start at 20 and rise by one per day, so days 1 to 34 use ids 20 to 53,
				// clear of the fixed ids 1 to 16 used above.
				int num_temp = 20;
				// i runs from 1 to 34: one tip per day starting tomorrow, each at 09:45:00.
				for (int i = 1; i < 35; i++) {

					Calendar g = Calendar.getInstance();
					g.setTimeInMillis(System.currentTimeMillis());
					g.setTime(data_formato_dataodierna_notification);
					g.set(Calendar.HOUR_OF_DAY, 9);
					g.set(Calendar.MINUTE, 45);
					g.set(Calendar.SECOND, 0);
					g.add(Calendar.DATE, i);

					// The day of the year is folded into 1..97: days 1 to 97 stay, 98 to 194 lose
					// 97, 195 to 291 lose 194, and above 291 lose 291. Day 150 becomes 53, day 300
					// becomes 9, and day 366 becomes 75.
					int CurrentDayOfYear = g.get(Calendar.DAY_OF_YEAR);

					// riporta il giorno dell'anno nell'intervallo dei consigli
					if (CurrentDayOfYear > 97 && CurrentDayOfYear <= 194)
						CurrentDayOfYear = CurrentDayOfYear - 97;
					else if (CurrentDayOfYear > 194 && CurrentDayOfYear <= 291)
						CurrentDayOfYear = CurrentDayOfYear - 194;
					else if (CurrentDayOfYear > 291)
						CurrentDayOfYear = CurrentDayOfYear - 291;

					// The folded number as text is the key into the tips map; a key with no entry
					// makes HashMap.get return null, which is passed on as the tip text.
					String giornodd = String.valueOf(CurrentDayOfYear);

					alarm.setNotification_consigli(context, g.getTime(),
							num_temp, "10",
							lista_consigli.get(0).get(giornodd));

					num_temp++;

				}

			}

		} catch (ParseException e1) {
			e1.printStackTrace();
		}

	}

	// Visualizzazione calendario --> per il lunario
	public String[][] getAllData_new() {

		// Builds (yyyy-MM-dd, tag) pairs for the calendar: each recorded period day tagged "100",
		// eleven days around each recorded start, one day tagged "11", then either a single "10"
		// day in pregnant mode or twelve projected cycles. The pairs are not sorted by date, and
		// one day can appear several times under different tags.
		List<List<String>> mestruazioni_avanzate = new ArrayList<List<String>>();

		// dichiarazioni
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		// Storage uses yyyyMMdd while this method's output uses yyyy-MM-dd, unlike
		// getAllData_yyyyMMdd.
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");
		String[][] myStringArray;

		// Lunghezza ciclo in giorni
		int Lunghezza_Ciclo_Giorni = 28;
		// Same defaults as notifiche. These reads and getDateLastCycle run before the database is
		// opened below, because the helper hands out one shared connection and each of these calls
		// closes it when done.
		try {
			Lunghezza_Ciclo_Giorni = Integer.parseInt(getCycleLength());
		} catch (NumberFormatException e) {
		}

		// Lunghezza fase luteale in giorni
		int Fase_Luteale = 14;
		try {
			Fase_Luteale = Integer.parseInt(getLutealPhase());
		} catch (NumberFormatException e) {
		}

		// Data ultimo ciclo
		String data_ultimo_ciclo = getDateLastCycle();

		// calcola previsioni
		// fatto in modo da essere in grado di creare un array

		int AggiungoCiclo = 0;

		// The cursor loop runs on this connection; leggiSettings("PREGNANT") is called only after
		// the close further down, for the same reason as the reads above.
		SQLiteDatabase db = this.getWritableDatabase();

		try {

			// Leggo tutte le mestruazioni
			Cursor c = db.rawQuery("SELECT * FROM " + TB_PERIODS
					+ " ORDER BY date ASC", null);

			if (c == null)
				return null;

			// An empty period table skips the loop, leaving only the entries projected from
			// CYCLE_LASTDATE.
			if (c.moveToFirst()) {
				do {

					// leggo i dati del record
					String data_inizio = c.getString(1);
					// Columns are taken by index from SELECT *: 1 the start, 2 the length in days.
					// A non-numeric length throws out of the whole loop into the outer catch,
					// keeping the entries added so far.
					String giorni = c.getString(2);
					int giorni_int = Integer.parseInt(giorni);

					// scrivo le tacche in arancione/rosa
					for (int i = 0; i < giorni_int; i++) {
						// The start is parsed again for each day; a start that fails to parse is
						// logged once per day of its period and adds nothing.
						try {
							Date data_formato_date = stringa_to_data
									.parse(data_inizio);
							Calendar d = Calendar.getInstance();
							d.setTime(data_formato_date);
							d.add(Calendar.DATE, i);
							String datetime = data_to_stringa.format(d
									.getTime());

							mestruazioni_avanzate.add(Arrays.asList(datetime,
									"100"));
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
					}

					// calcolo previsioni
					try {
						// Here the offsets are counted back from each recorded start by the luteal
						// phase: with 14, tags 22 and 2 to 8 fall 18 through 11 days before the
						// start, and tags 70, 71 and 72 fall 21, 20 and 19 days before it.
						Date data_formato_date = stringa_to_data.parse(data_inizio);

						// ovulazione -4
						Calendar d = Calendar.getInstance();
						// Each step resets d to the start before add, so every offset is measured
						// from the start and not from the previous entry.
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, -(Fase_Luteale) - 4);
						String datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "22"));

						// ovulazione -3
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, -(Fase_Luteale) - 3);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "2"));

						// ovulazione -2
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, -(Fase_Luteale) - 2);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "3"));

						// ovulazione -1
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, -(Fase_Luteale) - 1);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "4"));

						// ovulazione
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, -(Fase_Luteale));
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "5"));

						// ovulazione +1
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, -(Fase_Luteale) + 1);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "6"));

						// ovulazione +2
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, -(Fase_Luteale) + 2);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "7"));

						// ovulazione +3
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, -(Fase_Luteale) + 3);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "8"));

						// giorni di fertilita
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, -(Fase_Luteale) - 7);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "70"));

						d.setTime(data_formato_date);
						d.add(Calendar.DATE, -(Fase_Luteale) - 6);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "71"));

						d.setTime(data_formato_date);
						d.add(Calendar.DATE, -(Fase_Luteale) - 5);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "72"));

					} catch (ParseException e1) {
						e1.printStackTrace();
					}

				} while (c.moveToNext());
			}

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		// da questa data aggiungo i giorni di ciclo per calcolare la
		// mestruazione

		// Preparo data per fase fertile
		try {
			// One extra entry tagged "11" at the last start + cycle + 6: with 28 days, 34 days
			// after CYCLE_LASTDATE.
			Date data_formato_date = stringa_to_data.parse(data_ultimo_ciclo);
			Calendar d = Calendar.getInstance();
			d.setTime(data_formato_date);
			d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni + 6);
			String datetime_forecast = data_to_stringa.format(d.getTime());
			mestruazioni_avanzate.add(Arrays.asList(datetime_forecast, "11"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Verifico lo stato
		String incinta = leggiSettings("PREGNANT");

		// leggiSettings returns "" when PREGNANT is absent, so equals works and that case takes
		// the projection branch.
		if (incinta.equals("1")) {

			// l'utente è in stato di gravidanza: data prevista del parto
			try {

				Date data_formato_date = stringa_to_data
						.parse(data_ultimo_ciclo);
				Calendar d = Calendar.getInstance();
				d.setTime(data_formato_date);

				// Offset cycle + 280 - 28: with a 28-day cycle this is 280 days after the last
				// start, and each extra day of cycle length moves it one day later.
				d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni + 280 - 28);
				String datetime_parto = data_to_stringa.format(d.getTime());
				mestruazioni_avanzate.add(Arrays.asList(datetime_parto, "10"));

			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {

			// Twelve projected cycles, each shifted by AggiungoCiclo, which grows by the cycle
			// length after every pass: 0, 28, 56 and so on with 28.
			for (int i = 0; i < 12; i++) {

				// Preparo una previsione
				try {

					// Previsioni mestruazioni
					// stessa data + durata del ciclo
					Date data_formato_date = stringa_to_data
							.parse(data_ultimo_ciclo);
					Calendar d = Calendar.getInstance();
					d.setTime(data_formato_date);

					// Projected start for pass i is last start + cycle × (i + 1); with 28 this
					// gives 28, 56 and on up to 336 days after CYCLE_LASTDATE.
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni + AggiungoCiclo);
					String datetime_forecast = data_to_stringa
							.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime_forecast,
							"9"));

					// calcolo previsioni sui giorni fertili
					d.setTime(data_formato_date);
					// Counted forward from the last start: cycle - luteal - 7, -6 and -5 give tags
					// 70, 71 and 72, then -4 through +3 give 22 and 2 to 8. With 28 and 14 on the
					// first pass these are days 7, 8, 9 and then 10 to 17.
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 7 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "70"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 6 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "71"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 5 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "72"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 4 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "22"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 3 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "2"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 2 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "3"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 1 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "4"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							+ AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "5"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							+ 1 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "6"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							+ 2 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "7"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							+ 3 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "8"));

					// aggiungo le tacche per la ricerca date
					d.setTime(data_formato_date);
					// A "0" entry at AggiungoCiclo + 7, so days 7, 35, 63 and so on with 28 days,
					// one per projected cycle.
					d.add(Calendar.DATE, AggiungoCiclo + 7);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "0"));

				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Moves the next pass one full cycle further from the last start.
				AggiungoCiclo = AggiungoCiclo + Lunghezza_Ciclo_Giorni;

			}

		}

		// Copies the list into an n × 2 array with the day in column 0 and the tag in column 1; an
		// empty list gives a zero-length array.
		int[] dims = { mestruazioni_avanzate.size(), 2 };

		myStringArray = new String[dims[0]][dims[1]];
		for (int i = 0; i < mestruazioni_avanzate.size(); i++) {
			myStringArray[i][0] = mestruazioni_avanzate.get(i).get(0); // il
																		// valore
																		// della
																		// data
			myStringArray[i][1] = mestruazioni_avanzate.get(i).get(1); // Il
																		// valore
																		// del
																		// colore
		}

		return myStringArray;

	}

	// Visualizzazione calendario
	public String[][] getAllData_yyyyMMdd() {

		// Same pairs as getAllData_new, but both parsing and output use yyyyMMdd, and the eleven
		// days per recorded start are counted forward from it (cycle - luteal - 7 through cycle -
		// luteal + 3) rather than back from it. The query and loop sit outside any try, so a query
		// error reaches the caller.
		List<List<String>> mestruazioni_avanzate = new ArrayList<List<String>>();

		// dichiarazioni
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		// Output keeps the stored yyyyMMdd form; format only normalises each day after add has
		// crossed a month or year end.
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyyMMdd");
		String[][] myStringArray;

		// Lunghezza ciclo in giorni
		int Lunghezza_Ciclo_Giorni = 28;
		try {
			Lunghezza_Ciclo_Giorni = Integer.parseInt(getCycleLength());
		} catch (NumberFormatException e) {
		}

		// Lunghezza fase luteale in giorni
		int Fase_Luteale = 14;
		try {
			Fase_Luteale = Integer.parseInt(getLutealPhase());
		} catch (NumberFormatException e) {
		}

		// Data ultimo ciclo
		String data_ultimo_ciclo = getDateLastCycle();

		// calcola previsioni
		// fatto in modo da essere in grado di creare un array

		int AggiungoCiclo = 0;

		// Opened after the settings reads above, for the same shared-connection reason as in
		// getAllData_new.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + TB_PERIODS
				+ " ORDER BY date ASC", null);

		if (c == null)
			return null;

		if (c.moveToFirst()) {
			do {

				// leggo i dati del record
				String data_inizio = c.getString(1);
				String giorni = c.getString(2);
				// This parseInt has no catch around it, so a non-numeric period length throws to
				// the caller of getAllData_yyyyMMdd.
				int giorni_int = Integer.parseInt(giorni);

				// scrivo le tacche in arancione/rosa
				for (int i = 0; i < giorni_int; i++) {
					try {
						Date data_formato_date = stringa_to_data.parse(data_inizio);
						Calendar d = Calendar.getInstance();
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, i);
						String datetime = data_to_stringa.format(d.getTime());

						mestruazioni_avanzate.add(Arrays
								.asList(datetime, "100"));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}

				// calcolo previsioni

				try {
					Date data_formato_date = stringa_to_data.parse(data_inizio);

					// ovulazione -4
					Calendar d = Calendar.getInstance();
					d.setTime(data_formato_date);
					// With 28 and 14 the per-start entries land 10 to 17 days after each recorded
					// start, and tags 70, 71 and 72 on days 7, 8 and 9.
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
							- Fase_Luteale - 4);
					String datetime = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime, "22"));

					// ovulazione -3
					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
							- Fase_Luteale - 3);
					datetime = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime, "2"));

					// ovulazione -2
					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
							- Fase_Luteale - 2);
					datetime = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime, "3"));

					// ovulazione -1
					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
							- Fase_Luteale - 1);
					datetime = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime, "4"));

					// ovulazione
					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale);
					datetime = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime, "5"));

					// ovulazione +1
					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
							- Fase_Luteale + 1);
					datetime = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime, "6"));

					// ovulazione +2
					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
							- Fase_Luteale + 2);
					datetime = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime, "7"));

					// ovulazione +3
					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
							- Fase_Luteale + 3);
					datetime = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime, "8"));

					// giorni di fertilita
					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 7);
					datetime = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime, "70"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 6);
					datetime = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime, "71"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 5);
					datetime = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime, "72"));

				} catch (ParseException e1) {
					e1.printStackTrace();
				}

			} while (c.moveToNext());
		}

		// Both closed before leggiSettings("PREGNANT") below, which opens and closes the
		// connection itself.
		c.close();
		db.close();

		// da questa data aggiungo i giorni di ciclo per calcolare la
		// mestruazione

		// Preparo data per fase fertile
		try {
			Date data_formato_date = stringa_to_data.parse(data_ultimo_ciclo);
			Calendar d = Calendar.getInstance();
			d.setTime(data_formato_date);
			d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni + 6);
			String datetime_forecast = data_to_stringa.format(d.getTime());
			mestruazioni_avanzate.add(Arrays.asList(datetime_forecast, "11"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Verifico lo stato
		String incinta = leggiSettings("PREGNANT");

		if (incinta.equals("1")) {

			// l'utente è in stato di gravidanza: data prevista del parto
			try {

				Date data_formato_date = stringa_to_data
						.parse(data_ultimo_ciclo);
				Calendar d = Calendar.getInstance();
				d.setTime(data_formato_date);

				d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni + 280 - 28);
				String datetime_parto = data_to_stringa.format(d.getTime());
				mestruazioni_avanzate.add(Arrays.asList(datetime_parto, "10"));

			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {

			// Same twelve-pass projection as getAllData_new, written in yyyyMMdd.
			for (int i = 0; i < 12; i++) {

				// Preparo una previsione
				try {

					// Previsioni mestruazioni
					// stessa data + durata del ciclo
					Date data_formato_date = stringa_to_data
							.parse(data_ultimo_ciclo);
					Calendar d = Calendar.getInstance();
					d.setTime(data_formato_date);

					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni + AggiungoCiclo);
					String datetime_forecast = data_to_stringa
							.format(d.getTime());
					mestruazioni_avanzate.add(Arrays.asList(datetime_forecast,
							"9"));

					// calcolo previsioni sui giorni fertili
					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 7 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "70"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 6 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "71"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 5 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "72"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 4 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "22"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 3 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "2"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 2 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "3"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							- 1 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "4"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							+ AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "5"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							+ 1 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "6"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							+ 2 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "7"));

					d.setTime(data_formato_date);
					d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
							+ 3 + AggiungoCiclo);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "8"));

					// aggiungo le tacche per la ricerca date
					d.setTime(data_formato_date);
					d.add(Calendar.DATE, AggiungoCiclo + 7);
					datetime_forecast = data_to_stringa.format(d.getTime());
					mestruazioni_avanzate
							.add(Arrays.asList(datetime_forecast, "0"));

				} catch (ParseException e) {
					e.printStackTrace();
				}

				AggiungoCiclo = AggiungoCiclo + Lunghezza_Ciclo_Giorni;

			}

		}

		int[] dims = { mestruazioni_avanzate.size(), 2 };

		myStringArray = new String[dims[0]][dims[1]];
		for (int i = 0; i < mestruazioni_avanzate.size(); i++) {
			myStringArray[i][0] = mestruazioni_avanzate.get(i).get(0); // il
																		// valore
																		// della
																		// data
			myStringArray[i][1] = mestruazioni_avanzate.get(i).get(1); // Il
																		// valore
																		// del
																		// colore
		}

		return myStringArray;

	}

	/**
	 * Returns (yyyy-MM-dd, tag) pairs with two tags only: "100" for period days and "50" for the
	 * eight days from cycle - luteal - 4 to cycle - luteal + 3 after each recorded start, days 10
	 * to 17 with 28 and 14. Outside pregnant mode one projected cycle is added after the last
	 * start.
	 */
	public String[][] getMestruazioni_Fertili() {

		List<List<String>> mestruazioni_avanzate = new ArrayList<List<String>>();

		// dichiarazioni
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");
		String[][] myStringArray;

		// Lunghezza ciclo in giorni
		int Lunghezza_Ciclo_Giorni = 28;
		try {
			Lunghezza_Ciclo_Giorni = Integer.parseInt(getCycleLength());
		} catch (NumberFormatException e) {
		}

		// Lunghezza fase luteale in giorni
		int Fase_Luteale = 14;
		try {
			Fase_Luteale = Integer.parseInt(getLutealPhase());
		} catch (NumberFormatException e) {
		}

		// Data ultimo ciclo
		String data_ultimo_ciclo = getDateLastCycle();

		// calcola previsioni
		// fatto in modo da essere in grado di creare un array

		int AggiungoCiclo = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			// Leggo tutte le mestruazioni
			Cursor c = db.rawQuery("SELECT * FROM " + TB_PERIODS
					+ " ORDER BY date ASC", null);

			if (c == null)
				return null;

			// An empty period table skips this loop, so only the projection from CYCLE_LASTDATE
			// can remain.
			if (c.moveToFirst()) {
				do {

					// leggo i dati del record
					String data_inizio = c.getString(1);
					String giorni = c.getString(2);
					int giorni_int = Integer.parseInt(giorni);

					// scrivo le tacche in arancione/rosa
					for (int i = 0; i < giorni_int; i++) {
						try {
							Date data_formato_date = stringa_to_data
									.parse(data_inizio);
							Calendar d = Calendar.getInstance();
							d.setTime(data_formato_date);
							d.add(Calendar.DATE, i);
							String datetime = data_to_stringa.format(d
									.getTime());

							mestruazioni_avanzate.add(Arrays
									.asList(datetime, "100"));
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
					}

					// calcolo previsioni
					try {
						Date data_formato_date = stringa_to_data.parse(data_inizio);

						// ovulazione -4
						Calendar d = Calendar.getInstance();
						d.setTime(data_formato_date);
						// Every day of the window carries the same tag "50", so the caller cannot
						// tell the central day from the others.
						d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
								- Fase_Luteale - 4);
						String datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "50"));

						// ovulazione -3
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
								- Fase_Luteale - 3);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "50"));

						// ovulazione -2
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
								- Fase_Luteale - 2);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "50"));

						// ovulazione -1
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
								- Fase_Luteale - 1);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "50"));

						// ovulazione
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "50"));

						// ovulazione +1
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
								- Fase_Luteale + 1);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "50"));

						// ovulazione +2
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
								- Fase_Luteale + 2);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "50"));

						// ovulazione +3
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni
								- Fase_Luteale + 3);
						datetime = data_to_stringa.format(d.getTime());
						mestruazioni_avanzate.add(Arrays.asList(datetime, "50"));

					} catch (ParseException e1) {
						e1.printStackTrace();
					}

				} while (c.moveToNext());
			}

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		// da questa data aggiungo i giorni di ciclo per calcolare la
		// mestruazione

		// Verifico lo stato
		String incinta = leggiSettings("PREGNANT");

		// When PREGNANT is "1" no projection is added, so only recorded periods and their "50"
		// days come back.
		if (incinta.equals("1")) {

			// l'utente è in stato di gravidanza

		} else {

			// Preparo una previsione
			try {

				// Previsioni mestruazioni
				// stessa data + durata del ciclo
				Date data_formato_date = stringa_to_data
						.parse(data_ultimo_ciclo);
				Calendar d = Calendar.getInstance();
				d.setTime(data_formato_date);

				// AggiungoCiclo is still 0 here, so there is a single projection: the next start
				// at last start + cycle, tagged "100" like a recorded day, for that one day only.
				d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni + AggiungoCiclo);
				String datetime_forecast = data_to_stringa.format(d.getTime());
				mestruazioni_avanzate.add(Arrays
						.asList(datetime_forecast, "100"));

				// calcolo previsioni sui giorni fertili
				d.setTime(data_formato_date);
				d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
						- 4 + AggiungoCiclo);
				datetime_forecast = data_to_stringa.format(d.getTime());
				mestruazioni_avanzate.add(Arrays.asList(datetime_forecast, "50"));

				d.setTime(data_formato_date);
				d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
						- 3 + AggiungoCiclo);
				datetime_forecast = data_to_stringa.format(d.getTime());
				mestruazioni_avanzate.add(Arrays.asList(datetime_forecast, "50"));

				d.setTime(data_formato_date);
				d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
						- 2 + AggiungoCiclo);
				datetime_forecast = data_to_stringa.format(d.getTime());
				mestruazioni_avanzate.add(Arrays.asList(datetime_forecast, "50"));

				d.setTime(data_formato_date);
				d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
						- 1 + AggiungoCiclo);
				datetime_forecast = data_to_stringa.format(d.getTime());
				mestruazioni_avanzate.add(Arrays.asList(datetime_forecast, "50"));

				d.setTime(data_formato_date);
				d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale
						+ AggiungoCiclo);
				datetime_forecast = data_to_stringa.format(d.getTime());
				mestruazioni_avanzate.add(Arrays.asList(datetime_forecast, "50"));

				d.setTime(data_formato_date);
				d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale + 1
						+ AggiungoCiclo);
				datetime_forecast = data_to_stringa.format(d.getTime());
				mestruazioni_avanzate.add(Arrays.asList(datetime_forecast, "50"));

				d.setTime(data_formato_date);
				d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale + 2
						+ AggiungoCiclo);
				datetime_forecast = data_to_stringa.format(d.getTime());
				mestruazioni_avanzate.add(Arrays.asList(datetime_forecast, "50"));

				d.setTime(data_formato_date);
				d.add(Calendar.DATE, Lunghezza_Ciclo_Giorni - Fase_Luteale + 3
						+ AggiungoCiclo);
				datetime_forecast = data_to_stringa.format(d.getTime());
				mestruazioni_avanzate.add(Arrays.asList(datetime_forecast, "50"));

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		int[] dims = { mestruazioni_avanzate.size(), 2 };

		myStringArray = new String[dims[0]][dims[1]];
		for (int i = 0; i < mestruazioni_avanzate.size(); i++) {
			myStringArray[i][0] = mestruazioni_avanzate.get(i).get(0); // il
																		// valore
																		// della
																		// data
			myStringArray[i][1] = mestruazioni_avanzate.get(i).get(1); // Il
																		// valore
																		// del
																		// colore
		}

		return myStringArray;

	}

	// Recupera le singole mestruazioni
	public List<String> getGiorniMestruazioni() {

		// Lists every day covered by a recorded period as yyyy-MM-dd, ordered by start;
		// overlapping periods give repeated days.
		List<String> lista_date = new ArrayList<String>();

		SQLiteDatabase db = this.getWritableDatabase();
		Log.i("QUERY DI ", "RICERCA");

		// dichiarazioni
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");

		try {

			// Leggo tutte le mestruazioni
			Cursor c = db.rawQuery("SELECT * FROM " + TB_PERIODS
					+ " ORDER BY date ASC", null);

			if (c == null)
				return null;
			Log.i("NUMERO RECORD: ", String.valueOf(c.getCount()));
			// With no rows, moveToFirst leaves the cursor before any row, getString throws, the
			// catch logs it, and the empty list is returned.
			c.moveToFirst();

			do {

				// leggo i dati del record
				String data_inizio = c.getString(1);
				String giorni = c.getString(2);
				int giorni_int = Integer.parseInt(giorni);

				for (int i = 0; i < giorni_int; i++) {
					try {
						Date data_formato_date = stringa_to_data.parse(data_inizio);
						Calendar d = Calendar.getInstance();
						d.setTime(data_formato_date);
						d.add(Calendar.DATE, i);
						String datetime = data_to_stringa.format(d.getTime());

						lista_date.add(datetime);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}

			} while (c.moveToNext());

			// Logs each collected day; the list itself is returned unchanged.
			Object[] mStringArray = lista_date.toArray();
			for (int ii = 0; ii < mStringArray.length; ii++) {
				Log.d("string is:", (String) mStringArray[ii]);
			}

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return lista_date;

	}

	// Recupera la fine delle mestruazioni
	public List<String> getFineMestruazioni() {

		// Lists the last day of each recorded period as start + days - 1: a 5-day period starting
		// on day s gives s + 4, and a 1-day period gives its start. With no rows it behaves like
		// getGiorniMestruazioni and returns an empty list.
		List<String> lista_date = new ArrayList<String>();

		SQLiteDatabase db = this.getWritableDatabase();

		// dichiarazioni
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");

		try {

			// Leggo tutte le mestruazioni
			Cursor c = db.rawQuery("SELECT * FROM " + TB_PERIODS
					+ " ORDER BY date ASC", null);

			if (c == null)
				return null;

			c.moveToFirst();

			do {

				// leggo i dati del record
				String data_inizio = c.getString(1);
				String giorni = c.getString(2);
				int giorni_int = Integer.parseInt(giorni);

				try {
					Date data_formato_date = stringa_to_data.parse(data_inizio);
					Calendar d = Calendar.getInstance();
					d.setTime(data_formato_date);
					// A stored length of 0 gives start - 1, the day before the start.
					d.add(Calendar.DATE, giorni_int - 1);
					String datetime = data_to_stringa.format(d.getTime());

					lista_date.add(datetime);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

			} while (c.moveToNext());

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return lista_date;

	}

	// Recupera le singole mestruazioni (inizio)
	public List<String> getMestruazioni() {

		// Lists each recorded start once, reformatted from yyyyMMdd to yyyy-MM-dd, in ascending
		// order.
		List<String> lista_date = new ArrayList<String>();

		SQLiteDatabase db = this.getWritableDatabase();

		// dichiarazioni
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");

		try {

			// Leggo tutte le mestruazioni
			Cursor c = db.rawQuery("SELECT * FROM " + TB_PERIODS
					+ " ORDER BY date ASC", null);

			if (c == null)
				return null;

			c.moveToFirst();

			do {

				// leggo i dati del record
				String data_inizio = c.getString(1);

				try {
					Date data_formato_date = stringa_to_data.parse(data_inizio);
					Calendar d = Calendar.getInstance();
					d.setTime(data_formato_date);
					String datetime = data_to_stringa.format(d.getTime());

					lista_date.add(datetime);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

			} while (c.moveToNext());

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return lista_date;

	}

	// Journals
	public String[][] getSingleDay(String data) {

		// The day is matched against the stored journal date, so data must be in the same yyyyMMdd
		// form.
		SQLiteDatabase db = this.getWritableDatabase();
		// There are 29 slots for cursor columns 1 to 29; column 0 is not copied. When no journal
		// row has this date nothing is read, and every slot stays null.
		String[][] myStringArray = new String[1][29];
		Log.i("QUERY DI ", "RICERCA");

		try {

			Cursor c = db.rawQuery("SELECT * FROM " + TB_JOURNALS + " WHERE "
					+ KEY_DATE + "=? ", new String[] { data });

			if (c == null)
				return null;

			Log.i("NUMERO RECORD: ", String.valueOf(c.getCount()));
			// Only the first matching row is copied; another row for the same day is ignored.
			if (c.moveToFirst()) {

			// leggo i dati del record
			myStringArray[0][0] = c.getString(1);
			myStringArray[0][1] = c.getString(2);
			myStringArray[0][2] = c.getString(3);
			myStringArray[0][3] = c.getString(4);
			myStringArray[0][4] = c.getString(5);
			myStringArray[0][5] = c.getString(6);
			myStringArray[0][6] = c.getString(7);
			myStringArray[0][7] = c.getString(8);
			myStringArray[0][8] = c.getString(9);
			myStringArray[0][9] = c.getString(10);
			myStringArray[0][10] = c.getString(11);
			myStringArray[0][11] = c.getString(12);
			myStringArray[0][12] = c.getString(13);
			myStringArray[0][13] = c.getString(14);
			myStringArray[0][14] = c.getString(15);
			myStringArray[0][15] = c.getString(16);
			myStringArray[0][16] = c.getString(17);
			myStringArray[0][17] = c.getString(18);
			myStringArray[0][18] = c.getString(19);
			myStringArray[0][19] = c.getString(20);
			myStringArray[0][20] = c.getString(21);
			myStringArray[0][21] = c.getString(22);
			myStringArray[0][22] = c.getString(23);
			myStringArray[0][23] = c.getString(24);
			myStringArray[0][24] = c.getString(25);
			myStringArray[0][25] = c.getString(26);
			myStringArray[0][26] = c.getString(27);
			myStringArray[0][27] = c.getString(28);
			myStringArray[0][28] = c.getString(29);
			}
			Log.i("VALORE RECORD: ", String.valueOf(myStringArray[0][1]));

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return myStringArray;

	}

	// Temperatura
	public String[][] getTemperaturaSingleDay(String data) {

		// Slot 0 gets column 1 and slot 1 column 2 of the first row dated data. With no row,
		// getString throws after moveToFirst, the catch logs it, and both slots stay null.
		SQLiteDatabase db = this.getWritableDatabase();
		String[][] myStringArray = new String[1][2];
		Log.i("QUERY DI ", "RICERCA");

		try {

			Cursor c = db.rawQuery("SELECT * FROM " + TB_TEMPERATURA + " WHERE "
					+ KEY_DATE + "=? ", new String[] { data });

			if (c == null)
				return null;

			Log.i("NUMERO RECORD: ", String.valueOf(c.getCount()));
			c.moveToFirst();

			// leggo i dati del record
			myStringArray[0][0] = c.getString(1);
			myStringArray[0][1] = c.getString(2);
			Log.i("VALORE RECORD: ", myStringArray[0][1]);

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return myStringArray;

	}

	// Peso
	public String[][] getPesoSingleDay(String data) {

		// Same lookup as getTemperaturaSingleDay on the weight table, with the same null slots on
		// a day without a row.
		SQLiteDatabase db = this.getWritableDatabase();
		String[][] myStringArray = new String[1][2];
		Log.i("QUERY DI ", "RICERCA");

		try {

			Cursor c = db.rawQuery("SELECT * FROM " + TB_PESO + " WHERE "
					+ KEY_DATE + "=? ", new String[] { data });

			if (c == null)
				return null;

			Log.i("NUMERO RECORD: ", String.valueOf(c.getCount()));
			c.moveToFirst();

			// leggo i dati del record
			myStringArray[0][0] = c.getString(1);
			myStringArray[0][1] = c.getString(2);
			Log.i("VALORE RECORD: ", myStringArray[0][1]);

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return myStringArray;

	}

	// Ritorna la singola mestruazione con i giorni
	public String getSingolaMestruazione(String data) {

		// Returns column 2 of the period row starting on data, as text; when there is none,
		// getString throws, the catch logs it, and "" is returned.
		SQLiteDatabase db = this.getWritableDatabase();
		String myStringValore = "";
		Log.i("QUERY DI ", "RICERCA");

		try {

			Cursor c = db.rawQuery("SELECT * FROM " + TB_PERIODS + " WHERE "
					+ KEY_DATE + "=? ", new String[] { data });

			if (c == null)
				return null;

			Log.i("NUMERO RECORD: ", String.valueOf(c.getCount()));
			c.moveToFirst();

			// leggo i dati del record
			myStringValore = c.getString(2);
			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return myStringValore;

	}

	// Statistiche sulle tacche dei rapporti
	public String[][] getSex() {

		// This returns days with rapporti above 0 as (yyyy-MM-dd, value). With none, the loop is
		// skipped and a zero-length array results. getMuco, getAntico and getTest follow the same
		// pattern for their columns.
		List<List<String>> tacca_rapporti = new ArrayList<List<String>>();
		String[][] listona;

		SQLiteDatabase db = this.getWritableDatabase();
		Log.i("QUERY DI ", "SEX");

		// dichiarazione date
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");

		try {

			// Leggo i giorni con rapporti
			Cursor c = db.rawQuery("SELECT date,rapporti FROM " + TB_JOURNALS
					+ " WHERE rapporti>0", null);

			if (c == null)
				return null;

			Log.i("NUMERO RECORD SESSO: ", String.valueOf(c.getCount()));
			if (c.moveToFirst()) {
			do {

				// The parse sits inside the one outer try, so a stored date that fails to parse
				// ends the loop and later rows are dropped. The query has no ORDER BY, so the row
				// order is whatever SQLite returns.
				Date data_formato_date_x = stringa_to_data.parse(c
						.getString(0));
				Calendar d = Calendar.getInstance();
				d.setTime(data_formato_date_x);
				String datetime = data_to_stringa.format(d.getTime());

				// leggo i dati del record
				tacca_rapporti.add(Arrays.asList(datetime, c.getString(1)));

			} while (c.moveToNext());
			}

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		int[] dims = { tacca_rapporti.size(), 2 };

		listona = new String[dims[0]][dims[1]];
		for (int i = 0; i < tacca_rapporti.size(); i++) {
			listona[i][0] = tacca_rapporti.get(i).get(0); // il valore della
															// data
			listona[i][1] = tacca_rapporti.get(i).get(1); // il colore
		}

		return listona;

	}

	// Statistiche sulle tacche del muco
	public String[][] getMuco() {

		List<List<String>> tacca_muco = new ArrayList<List<String>>();
		String[][] listona;

		SQLiteDatabase db = this.getWritableDatabase();
		Log.i("QUERY DI ", "MUCO");

		// dichiarazione date
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");

		try {

			// Leggo i giorni con muco
			Cursor c = db.rawQuery("SELECT date,muco FROM " + TB_JOURNALS
					+ " WHERE muco>0", null);

			if (c == null)
				return null;

			Log.i("NUMERO RECORD SESSO: ", String.valueOf(c.getCount()));
			if (c.moveToFirst()) {
			do {

				Date data_formato_date_x = stringa_to_data.parse(c
						.getString(0));
				Calendar d = Calendar.getInstance();
				d.setTime(data_formato_date_x);
				String datetime = data_to_stringa.format(d.getTime());

				// leggo i dati del record
				tacca_muco.add(Arrays.asList(datetime, c.getString(1)));

			} while (c.moveToNext());
			}

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		int[] dims = { tacca_muco.size(), 2 };

		listona = new String[dims[0]][dims[1]];
		for (int i = 0; i < tacca_muco.size(); i++) {
			listona[i][0] = tacca_muco.get(i).get(0); // il valore della
															// data
			listona[i][1] = tacca_muco.get(i).get(1); // il colore
		}

		return listona;

	}

	// Statistiche sulle tacche dell' antico
	public String[][] getAntico() {

		// Every antico value above 0 comes back here, including 2 and 3, the values
		// getDateLastCerotto and getDateLastAnello single out.
		List<List<String>> tacca_antico = new ArrayList<List<String>>();
		String[][] listona;

		SQLiteDatabase db = this.getWritableDatabase();
		Log.i("QUERY DI ", "SEX");

		// dichiarazione date
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");

		try {

			// Leggo i giorni con anticoncezionale
			Cursor c = db.rawQuery("SELECT date,antico FROM " + TB_JOURNALS
					+ " WHERE antico>0", null);

			if (c == null)
				return null;

			Log.i("NUMERO RECORD ANTICO: ", String.valueOf(c.getCount()));
			if (c.moveToFirst()) {
			do {

				Date data_formato_date_x = stringa_to_data.parse(c
						.getString(0));
				Calendar d = Calendar.getInstance();
				d.setTime(data_formato_date_x);
				String datetime = data_to_stringa.format(d.getTime());

				// leggo i dati del record
				tacca_antico.add(Arrays.asList(datetime, c.getString(1)));

			} while (c.moveToNext());
			}

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		int[] dims = { tacca_antico.size(), 2 };

		listona = new String[dims[0]][dims[1]];
		for (int i = 0; i < tacca_antico.size(); i++) {
			listona[i][0] = tacca_antico.get(i).get(0); // il valore della
															// data
			listona[i][1] = tacca_antico.get(i).get(1); // il colore
		}

		return listona;

	}

	// Statistiche sulle tacche del test
	public String[][] getTest() {

		List<List<String>> tacca_test = new ArrayList<List<String>>();
		String[][] listona;

		SQLiteDatabase db = this.getWritableDatabase();
		Log.i("QUERY DI ", "SEX");

		// dichiarazione date
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");

		try {

			// Leggo i giorni con test
			Cursor c = db.rawQuery("SELECT date,test FROM " + TB_JOURNALS
					+ " WHERE test>0", null);

			if (c == null)
				return null;

			Log.i("NUMERO RECORD TEST: ", String.valueOf(c.getCount()));
			if (c.moveToFirst()) {
			do {

				Date data_formato_date_x = stringa_to_data.parse(c
						.getString(0));
				Calendar d = Calendar.getInstance();
				d.setTime(data_formato_date_x);
				String datetime = data_to_stringa.format(d.getTime());

				// leggo i dati del record
				tacca_test.add(Arrays.asList(datetime, c.getString(1)));

			} while (c.moveToNext());
			}

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		int[] dims = { tacca_test.size(), 2 };

		listona = new String[dims[0]][dims[1]];
		for (int i = 0; i < tacca_test.size(); i++) {
			listona[i][0] = tacca_test.get(i).get(0); // il valore della
															// data
			listona[i][1] = tacca_test.get(i).get(1); // il colore
		}

		return listona;

	}

	// Statistiche in tabella
	public String[][] getTabella() {

		// Returns each recorded period as (yyyy-MM-dd start, days) in ascending order and, as a
		// side effect, rewrites settings: CYCLE_LASTDATE becomes the newest start, and with
		// AUTOMATIC_CALCULATION "1" the cycle length and luteal phase are recomputed from the gaps
		// between starts. The settings writes come after db.close(), since modificaSettings opens
		// and closes the shared connection itself.
		List<List<String>> tacca_mestruazioni = new ArrayList<List<String>>();
		String[][] listona;

		SQLiteDatabase db = this.getWritableDatabase();
		Log.i("QUERY ", "TABELLA");

		// dichiarazione date
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");

		try {

			// Leggo tutte le mestruazioni
			Cursor c = db.rawQuery("SELECT * FROM " + TB_PERIODS
					+ " ORDER BY date ASC", null);

			if (c == null)
				return null;

			Log.i("NUMERO RECORD TABELLA: ", String.valueOf(c.getCount()));
			if (c.moveToFirst()) {
			do {

				Date data_formato_date_x = stringa_to_data.parse(c
						.getString(1));

				Calendar d = Calendar.getInstance();
				d.setTime(data_formato_date_x);
				String datetime = data_to_stringa.format(d.getTime());
				Log.i("VALORE DATA: ", datetime);

				// leggo i dati del record
				tacca_mestruazioni.add(Arrays.asList(datetime, c.getString(2)));

			} while (c.moveToNext());
			}

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		int[] dims = { tacca_mestruazioni.size(), 2 };

		listona = new String[dims[0]][dims[1]];
		for (int i = 0; i < tacca_mestruazioni.size(); i++) {
			listona[i][0] = tacca_mestruazioni.get(i).get(0); // il valore della
															// data
			listona[i][1] = tacca_mestruazioni.get(i).get(1); // i giorni
		}

		// With rows present, the last list entry is the newest start because of ORDER BY date ASC;
		// it is turned back into yyyyMMdd for storage.
		if (tacca_mestruazioni.size() > 0) {

			// Imposta ultima data esistente
			try {

				Date data_formato_date_new = data_to_stringa
						.parse(tacca_mestruazioni.get(tacca_mestruazioni.size() - 1)
								.get(0));

				String datetime_new = stringa_to_data
						.format(data_formato_date_new);
				modificaSettings("CYCLE_LASTDATE", datetime_new);

				// parseInt of a missing or empty setting throws NumberFormatException, which this
				// catch for ParseException does not handle, so it reaches the caller of
				// getTabella.
				int automatic_calculation = Integer
						.parseInt(getAutomaticCalculation());
				// These 28 and 14 are written first and, when two or more starts exist, are
				// replaced by the average computed below.
				if (automatic_calculation == 1) {
					// Imposta calcoli
					modificaSettings("CYCLE_LENGTH", "28");
					modificaSettings("LUTEAL", "14");
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {

			// azzera l'ultima data
			try {
				// With no periods, CYCLE_LASTDATE becomes "0"; modificaSettings already catches
				// its own exceptions.
				modificaSettings("CYCLE_LASTDATE", "0");
			} catch (SQLiteException e) {
				e.printStackTrace();
			}

		}

		// Verifico che ci siano almeno 2 date
		if (tacca_mestruazioni.size() > 1) {

			// somma totals the accepted gaps in days, and media first counts them and then holds
			// the integer average.
			int somma = 0;
			int media = 0;

			for (int i = 0; i < tacca_mestruazioni.size() - 1; i++) {

				// parsifico date
				try {
					Date data_precedente = data_to_stringa.parse(tacca_mestruazioni
							.get(i).get(0));
					Date data_successiva = data_to_stringa
							.parse(tacca_mestruazioni.get(i + 1).get(0));

					// Milliseconds since the epoch divided by 86400000, the milliseconds in a day,
					// give whole day numbers, and their difference is the gap in days.
					int giorno_precedente = (int) (data_precedente.getTime() / 86400000);
					int giorno_successivo = (int) (data_successiva.getTime() / 86400000);

					int differenza = giorno_successivo - giorno_precedente;
					Log.i("DIFFERENZA: ", Integer.toString(differenza));

					// scarto gli intervalli troppo lunghi
					if (differenza < 150) {
						// Gaps of 150 days or more are left out of both the sum and the count.
						// Example: starts 28, 30 and 200 days apart give somma 58 and a count of
						// 2.
						somma = somma + differenza;
						media = media + 1;
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			Log.i("SOMMA: ", Integer.toString(somma));
			Log.i("MEDIA: ", Integer.toString(media));

			// divisione per zero (potrebbe succedere)
			if (media == 0) {
				// When every gap is 150 or more, somma and the count stay 0; setting the count to
				// 1 makes the division 0 / 1 = 0 instead of a division by zero.
				media = 1;
			}

			// Integer division truncates: 58 / 2 = 29, while 57 / 2 would give 28.
			media = somma / media;

			// imposta calcolo automatico
			int automatic_calculation = Integer
					.parseInt(getAutomaticCalculation());

			// With automatic calculation on, an average of 0 restores 28 and 14, and any other
			// average replaces both settings.
			if (automatic_calculation == 1) {

				// e' abilitato
				// se media = 0 allora vengono ripristinati i valori predefiniti
				if (media == 0) {

					// ripristino i valori predefiniti nei settings
					try {
						modificaSettings("CYCLE_LENGTH", "28");
						modificaSettings("LUTEAL", "14");
					} catch (SQLiteException e) {
						e.printStackTrace();
					}

				} else {

					// imposto
					try {
						// With the example above, CYCLE_LENGTH becomes "29" and LUTEAL becomes 29
						// / 2 = "14", truncated.
						modificaSettings("CYCLE_LENGTH", Integer.toString(media));
						modificaSettings("LUTEAL", Integer.toString(media / 2));
					} catch (SQLiteException e) {
						e.printStackTrace();
					}

				}

			}

		}

		return listona;

	}

	// Statistiche temperatura
	public String[][] getTemperature() {

		// Returns one row per calendar day from the first recorded temperature, or today when none
		// exists, through 31 days after today, as (yyyy-MM-dd, value), with "0" for days without a
		// reading. All rows are read and the database closed before the day walk starts.
		List<List<String>> tacca_temperature = new ArrayList<List<String>>();
		String[][] listona;

		SQLiteDatabase db = this.getWritableDatabase();

		// With an empty table, no row is read, so this stays null and the span starts from today.
		Date data_di_partenza = null;
		Date data_odierna = new Date();

		Log.i("QUERY ", "TABELLA");

		// dichiarazione date
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");

		try {

			// Leggo tutte le temperature
			Cursor c = db.rawQuery("SELECT * FROM " + TB_TEMPERATURA
					+ " ORDER BY date ASC", null);

			if (c == null)
				return null;

			Log.i("NUMERO RECORD TABELLA: ", String.valueOf(c.getCount()));
			// ORDER BY date ASC makes the first row the earliest day, which is why it sets the
			// start of the span.
			if (c.moveToFirst()) {

			// 1. leggo la prima data presente
			data_di_partenza = stringa_to_data.parse(c.getString(1));

			// 2. verifico se ci sono altre date
			do {

				// A stored date that fails to parse ends the reading loop through the outer catch;
				// the readings collected so far are still used.
				Date data_formato_date_x = stringa_to_data.parse(c
						.getString(1));

				Calendar d = Calendar.getInstance();
				d.setTime(data_formato_date_x);
				String datetime = data_to_stringa.format(d.getTime());
				Log.i("VALORE DATA TEMPER:", datetime);

				// leggo i dati del record
				tacca_temperature.add(Arrays.asList(datetime, c.getString(2)));

			} while (c.moveToNext());
			}

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		// imposto il grafico a partire da oggi solo se la prima data e' a null
		if (data_di_partenza == null) {
			data_di_partenza = data_odierna;
		}

		// Aggiungo 31 giorni da oggi
		Calendar z = Calendar.getInstance();
		z.setTime(data_odierna);
		// The span ends 31 days after now, keeping the current time of day.
		z.add(Calendar.DAY_OF_MONTH, 31);
		Date data_di_oggi_al_piu_un_mese = new Date(z.getTimeInMillis());

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

		long diff = data_di_oggi_al_piu_un_mese.getTime()
				- data_di_partenza.getTime();
		// Whole days from start to end, truncated, plus one so both ends are counted. With no
		// readings the start is now, the difference is exactly 31 days, and 32 rows result; a
		// first reading 10 days ago, parsed at midnight, gives 41 days and some hours, so 42 rows.
		long diffDays = diff / (24 * 60 * 60 * 1000) + 1;

		Log.i("DIFFERENZA GIORNI:", String.valueOf(diffDays));

		int[] dims = { (int) diffDays, 2 };

		listona = new String[dims[0]][dims[1]];

		// scorre tutti i giorni
		for (int w = 0; w < (int) diffDays; w++) {

			boolean data_trovata = false;

			Calendar aa = Calendar.getInstance();
			aa.setTime(data_di_partenza);
			aa.add(Calendar.DATE, w);
			// Each day is derived from the start afresh, so Calendar handles month and year ends.
			Date data_in_temperatura = new Date(aa.getTimeInMillis());

			Log.i("VAL.DATA:", df2.format(data_in_temperatura));

			// cerca il giorno tra i valori letti
			for (int e = 0; e < tacca_temperature.size(); e++) {

				// Both sides are compared as yyyyMMdd ints: the stored day has its dashes removed
				// and the walked day is formatted with df. The loop breaks on the first match, so
				// a second reading on the same day is never shown.
				int Primanumero = Integer.parseInt(tacca_temperature.get(e)
						.get(0).replace("-", ""));
				// cerco se la data e' presente
				int Secondanumero = Integer
						.valueOf(df.format(data_in_temperatura));

				if (Primanumero != Secondanumero) {

				} else {

					Log.i("VAL.DATA:", "TROVATO");
					data_trovata = true;

					// leggo i dati del record
					listona[w][0] = tacca_temperature.get(e).get(0); // il
																		// valore
																		// della
																		// data
					listona[w][1] = tacca_temperature.get(e).get(1); // la
																		// temperatura

					// esco dal ciclo
					break;

				}

			}

			// Days with no reading still get their date and the text "0", so every row of the
			// array is filled.
			if (data_trovata == false) {

				// non e' presente e scrivo a zero il valore
				listona[w][0] = df2.format(data_in_temperatura);
				listona[w][1] = "0";

			}

		}

		return listona;

	}

	// Statistiche peso
	public String[][] getPeso() {

		// Same day-by-day layout as getTemperature over the weight table: from the first weight,
		// or today when there is none, to 31 days after today, with "0" on days without a weight.
		List<List<String>> tacca_peso = new ArrayList<List<String>>();
		String[][] listona;

		SQLiteDatabase db = this.getWritableDatabase();

		Date data_di_partenza = null;
		Date data_odierna = new Date();

		Log.i("QUERY ", "TABELLA");

		// dichiarazione date
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");

		try {

			// Leggo tutti i pesi
			Cursor c = db.rawQuery("SELECT * FROM " + TB_PESO
					+ " ORDER BY date ASC", null);

			if (c == null)
				return null;

			Log.i("NUMERO RECORD TABELLA: ", String.valueOf(c.getCount()));
			if (c.moveToFirst()) {

			// 1. leggo la prima data presente
			data_di_partenza = stringa_to_data.parse(c.getString(1));

			// 2. verifico se ci sono altre date
			do {

				Date data_formato_date_x = stringa_to_data.parse(c
						.getString(1));

				Calendar d = Calendar.getInstance();
				d.setTime(data_formato_date_x);
				String datetime = data_to_stringa.format(d.getTime());
				Log.i("VALORE DATA PESO:", datetime);

				// leggo i dati del record
				tacca_peso.add(Arrays.asList(datetime, c.getString(2)));

			} while (c.moveToNext());
			}

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		// imposto il grafico a partire da oggi solo se la prima data e' a null
		if (data_di_partenza == null) {
			data_di_partenza = data_odierna;
		}

		// Aggiungo 31 giorni da oggi
		Calendar z = Calendar.getInstance();
		z.setTime(data_odierna);
		z.add(Calendar.DAY_OF_MONTH, 31);
		Date data_di_oggi_al_piu_un_mese = new Date(z.getTimeInMillis());

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

		long diff = data_di_oggi_al_piu_un_mese.getTime()
				- data_di_partenza.getTime();
		// Same count as in getTemperature: with no weights stored, 31 whole days plus one gives 32
		// rows.
		long diffDays = diff / (24 * 60 * 60 * 1000) + 1;

		Log.i("DIFFERENZA GIORNI:", String.valueOf(diffDays));

		int[] dims = { (int) diffDays, 2 };

		listona = new String[dims[0]][dims[1]];

		// scorre tutti i giorni
		for (int w = 0; w < (int) diffDays; w++) {

			boolean data_trovata = false;

			Calendar aa = Calendar.getInstance();
			aa.setTime(data_di_partenza);
			aa.add(Calendar.DATE, w);
			Date data_in_temperatura = new Date(aa.getTimeInMillis());

			Log.i("VAL.DATA:", df2.format(data_in_temperatura));

			// cerca il giorno tra i valori letti
			for (int e = 0; e < tacca_peso.size(); e++) {

				// Matching works as in getTemperature; a second weight on the same day is never
				// shown because the search stops at the first.
				int Primanumero = Integer.parseInt(tacca_peso.get(e).get(0)
						.replace("-", ""));
				// cerco se la data e' presente
				int Secondanumero = Integer.valueOf(df
						.format(data_in_temperatura));

				if (Primanumero != Secondanumero) {

				} else {

					Log.i("VAL.DATA:", "TROVATO");
					data_trovata = true;

					// leggo i dati del record
					listona[w][0] = tacca_peso.get(e).get(0); // il valore della
																// data
					listona[w][1] = tacca_peso.get(e).get(1); // il peso

					// esco dal ciclo
					break;

				}

			}

			if (data_trovata == false) {

				// non e' presente e scrivo a zero il valore
				listona[w][0] = df2.format(data_in_temperatura);
				listona[w][1] = "0";

			}

		}

		return listona;

	}

	// Journals (visualizzazione completa)
	public String[][] getJournals() {

		// Returns every journal row in date order as 30 strings: slot 0 the date as yyyy-MM-dd,
		// slots 1 to 28 cursor columns 2 to 29, and slot 29 left null. The same array is kept in
		// myStringArray_journals.
		SQLiteDatabase db = this.getWritableDatabase();
		Log.i("QUERY DI ", "SEX");

		// dichiarazioni
		SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat data_to_stringa = new SimpleDateFormat("yyyy-MM-dd");

		int numero = 0;

		try {

			Cursor c = db.rawQuery("SELECT * FROM " + TB_JOURNALS
					+ " ORDER BY date ASC", null);

			if (c == null)
				return null;

			Log.i("NUMERO RECORDAAAAAA : ", String.valueOf(c.getCount()));

			// Sized from getCount before reading, so each row the loop reaches has a slot.
			int[] dims = { c.getCount(), 30 };

			myStringArray_journals = new String[dims[0]][dims[1]];

			// With no rows the array has zero rows; getString then throws, the catch logs it, and
			// that empty array is returned.
			c.moveToFirst();

			do {

				// parsifico date
				Date data_formato_date_x = stringa_to_data.parse(c
						.getString(1));
				// A date that fails to parse stops the loop, and the rows not yet reached stay
				// null in the array.
				Calendar d = Calendar.getInstance();
				d.setTime(data_formato_date_x);
				String datetime = data_to_stringa.format(d.getTime());

				myStringArray_journals[numero][0] = datetime;
				myStringArray_journals[numero][1] = c.getString(2);
				myStringArray_journals[numero][2] = c.getString(3);
				myStringArray_journals[numero][3] = c.getString(4);
				myStringArray_journals[numero][4] = c.getString(5);
				myStringArray_journals[numero][5] = c.getString(6);
				myStringArray_journals[numero][6] = c.getString(7);
				myStringArray_journals[numero][7] = c.getString(8);
				myStringArray_journals[numero][8] = c.getString(9);
				myStringArray_journals[numero][9] = c.getString(10);
				myStringArray_journals[numero][10] = c.getString(11);
				myStringArray_journals[numero][11] = c.getString(12);
				myStringArray_journals[numero][12] = c.getString(13);
				myStringArray_journals[numero][13] = c.getString(14);
				myStringArray_journals[numero][14] = c.getString(15);
				myStringArray_journals[numero][15] = c.getString(16);
				myStringArray_journals[numero][16] = c.getString(17);
				myStringArray_journals[numero][17] = c.getString(18);
				myStringArray_journals[numero][18] = c.getString(19);
				myStringArray_journals[numero][19] = c.getString(20);
				myStringArray_journals[numero][20] = c.getString(21);
				myStringArray_journals[numero][21] = c.getString(22);
				myStringArray_journals[numero][22] = c.getString(23);
				myStringArray_journals[numero][23] = c.getString(24);
				myStringArray_journals[numero][24] = c.getString(25);
				myStringArray_journals[numero][25] = c.getString(26);
				myStringArray_journals[numero][26] = c.getString(27);
				myStringArray_journals[numero][27] = c.getString(28);
				myStringArray_journals[numero][28] = c.getString(29);

				numero++;

			} while (c.moveToNext());

			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return myStringArray_journals;

	}

	// Ritorna lunghezza del ciclo
	public String getCycleLength() {

		// Reads CYCLE_LENGTH from column index 1 of the first matching settings row. With no row,
		// getString on the empty cursor throws, the catch logs it, and "" is returned, which the
		// callers' parseInt turns into their default.
		SQLiteDatabase db = this.getWritableDatabase();
		String lunghezzaciclo = "";

		try {

			Cursor c = db.rawQuery("SELECT * FROM " + TB_SETTINGS + " WHERE "
					+ KEY_NAME + "='CYCLE_LENGTH' ", null);

			if (c == null)
				return null;

			c.moveToFirst();
			lunghezzaciclo = c.getString(1);
			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return lunghezzaciclo;

	}

	// Ritorna data
	public String trovaData(String data) {

		// Returns column 1 of the period row starting on data, or "" when none exists, so an empty
		// result tells the caller that no period starts on that day.
		SQLiteDatabase db = this.getWritableDatabase();
		String datatrovata = "";

		try {

			Cursor c = db.rawQuery("SELECT * FROM " + TB_PERIODS + " WHERE "
					+ KEY_DATE + "=? ", new String[] { data });

			if (c == null)
				return null;

			c.moveToFirst();
			datatrovata = c.getString(1);
			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return datatrovata;

	}

	// Ritorna fase luteale
	public String getLutealPhase() {

		// Same lookup as getCycleLength for LUTEAL; "" when the row is missing, so the callers
		// fall back to 14.
		SQLiteDatabase db = this.getWritableDatabase();
		String lunghezzaluteale = "";

		try {

			Cursor c = db.rawQuery("SELECT * FROM " + TB_SETTINGS + " WHERE "
					+ KEY_NAME + "='LUTEAL' ", null);

			if (c == null)
				return null;

			c.moveToFirst();
			lunghezzaluteale = c.getString(1);
			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return lunghezzaluteale;

	}

	// Controllo gravidanza
	public String getMode() {

		// Returns the PREGNANT value, or "" when the row is missing.
		SQLiteDatabase db = this.getWritableDatabase();
		String gravidanza = "";

		try {

			Cursor c = db.rawQuery("SELECT * FROM " + TB_SETTINGS + " WHERE "
					+ KEY_NAME + "='PREGNANT' ", null);

			if (c == null)
				return null;

			c.moveToFirst();
			gravidanza = c.getString(1);
			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return gravidanza;

	}

	// Verifico ultimo ciclo inserito
	public String getDateLastCycle() {

		// Returns CYCLE_LASTDATE as stored, yyyyMMdd or "0" after getTabella found no periods, and
		// "" when the row is missing. It is the base of every projection and of most reminders.
		SQLiteDatabase db = this.getWritableDatabase();
		String data_ultimo_ciclo = "";

		try {

			Cursor c = db.rawQuery("SELECT * FROM " + TB_SETTINGS + " WHERE "
					+ KEY_NAME + "='CYCLE_LASTDATE' ", null);

			// Se il cursore e' nullo esco e ritorno null
			if (c == null)
				return null;

			c.moveToFirst();
			data_ultimo_ciclo = c.getString(1);
			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return data_ultimo_ciclo;

	}

	// Verifico ultimo cerotto inserito
	public String getDateLastCerotto() {

		// Newest journal day with antico equal to 2, taken from the first row of a descending
		// sort; "" when there is none, which is the value notifiche tests for.
		SQLiteDatabase db = this.getWritableDatabase();
		String data_ultimo_cerotto = "";

		try {

			// yyyyMMdd has fixed width, so sorting the dates in descending order puts the latest
			// day first.
			Cursor c = db.rawQuery("SELECT date,antico FROM " + TB_JOURNALS
					+ " WHERE antico=2" + " ORDER BY date DESC", null);

			// Se il cursore e' nullo esco e ritorno null
			if (c == null)
				return null;

			if (c.moveToFirst())
				data_ultimo_cerotto = c.getString(0);
			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return data_ultimo_cerotto;

	}

	// Verifico ultimo anello inserito
	public String getDateLastAnello() {

		// Same as getDateLastCerotto, for antico equal to 3.
		SQLiteDatabase db = this.getWritableDatabase();
		String data_ultimo_anello = "";

		try {

			Cursor c = db.rawQuery("SELECT date,antico FROM " + TB_JOURNALS
					+ " WHERE antico=3" + " ORDER BY date DESC", null);

			// Se il cursore e' nullo esco e ritorno null
			if (c == null)
				return null;

			if (c.moveToFirst())
				data_ultimo_anello = c.getString(0);
			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return data_ultimo_anello;

	}

	// Verifico calcolo automatico
	public String getAutomaticCalculation() {

		// Returns AUTOMATIC_CALCULATION, or "" when the row is missing; getTabella parses it and
		// compares it with 1.
		SQLiteDatabase db = this.getWritableDatabase();
		String automatic_calculation = "";

		try {

			Cursor c = db.rawQuery("SELECT * FROM " + TB_SETTINGS + " WHERE "
					+ KEY_NAME + "='AUTOMATIC_CALCULATION' ", null);

			// Se il cursore e' nullo esco e ritorno null
			if (c == null)
				return null;

			c.moveToFirst();
			automatic_calculation = c.getString(1);
			c.close();

		} catch (Exception e) {
			Log.e("dbhelper", e.getMessage());
		}

		db.close();

		return automatic_calculation;

	}

	/**
	 * Opens the file directly, outside the helper's own cached connection, and keeps it in myDB
	 * until close() releases it.
	 */
	public void openDataBase() throws SQLException {

		// Open the database

		String myPath = context.getDatabasePath(DB_NAME).getPath();
		myDB = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	/*
	 * copyDataBase() copies the database from local assets-folder to the
	 * just created empty database in the system folder. This copied database
	 * can then be used.
	 */

	public void copyDataBase() throws IOException {

		// Streams the asset named DB_NAME over the file at the app's database path in 1024-byte
		// chunks, replacing what is there. Any exception, IOException included, is logged and not
		// rethrown, so no IOException leaves this method.
		try {

			// Open your local db as the input stream

			InputStream myInput = context.getAssets().open(DB_NAME);

			// Path to the just created empty db

			String outputFileName = context.getDatabasePath(DB_NAME).getPath();

			// Open the empty db as the output stream

			OutputStream myOutput = new FileOutputStream(outputFileName);

			// transfer bytes from the input file to the output file

			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the asset, ending the loop, and each pass writes
			// exactly the bytes just read.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams

			myOutput.flush();
			myOutput.close();
			myInput.close();

		} catch (Exception e) {
			Log.e("dbhelper - copyDatabase", e.getMessage());
		}
	}

	/**
	 * Copies the bundled file only when no openable database exists yet. getReadableDatabase makes
	 * the helper create the file and its directory, with onCreate adding nothing, close releases
	 * it, and copyDataBase then overwrites it with the asset.
	 */
	public void createDataBase() throws IOException {

		// If database not exists copy it from the assets
		boolean mDataBaseExist = checkDataBase();

		if (!mDataBaseExist) {

			this.getReadableDatabase();
			this.close();

			try {

				// Copy the database from assets
				copyDataBase();

			} catch (IOException mIOException) {
				throw new RuntimeException(mIOException);
			}
		}

	}

	/**
	 * Deletes the database only if checkDataBase could open it; a file that does not open is left
	 * in place.
	 */
	public void DeleteDatabase() {

		// verifico se esiste gia' il database
		boolean exist = checkDataBase();

		if (exist) {
			// Context.deleteDatabase also removes the journal files SQLite keeps beside the main
			// file.
			context.deleteDatabase(DB_NAME);
		}

	}

	/**
	 * Reports whether the file at the database path opens read-write. An SQLiteException from a
	 * missing or unreadable file is logged and gives false; a successful open is closed at once,
	 * so no connection is kept.
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {

			String myPath = context.getDatabasePath(DB_NAME).getPath();
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);

		} catch (SQLiteException e) {
			Log.e("dbhelper - check", e.getMessage());
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}

}
