/*
 * Checks DatabaseHelper under Robolectric on the application context. One test covers a first
 * createDataBase, which gives the shipped defaults and survives a second call with stored rows
 * intact. The other covers a version 1 journals file already in the database path, which
 * createDataBase and VersioneDB bring to version 3 while keeping its row and adding the antico and
 * test columns. Values are read back through the helper's own query methods, which return strings.
 */
package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstUseCopiesTheAsset() throws Exception {
        DatabaseHelper db = new DatabaseHelper(context);
        db.createDataBase();

        // The defaults come back as strings, with a cycle length of "28" and an empty password.
        assertEquals("28", db.getCycleLength());
        assertEquals("09:00", db.leggiSettings("TIME_NOTIFICATION"));
        assertEquals("", db.leggiSettings("APP_PASSWORD"));
        db.modificaSettings("AGE", "18");
        // A second helper reads the change, so modificaSettings writes to the file rather than to
        // state held by one instance.
        assertEquals("18", new DatabaseHelper(context).leggiSettings("AGE"));
        // A name with no row is neither read nor added.
        db.modificaSettings("NOT_A_SETTING", "1");
        assertEquals("", db.leggiSettings("NOT_A_SETTING"));

        // Dates are yyyyMMdd integers, and the same value is passed back as a string to query.
        db.aggiungiData(20260301, 5);
        db.aggiungiPeso(20260301, 60.5f);
        db.aggiungiTemperatura(20260301, 36.6f);
        // After the note come the day's integer fields in column order. The last one comes back at
        // index 28 of the getSingleDay row, after the date at 0 and the note at 1.
        db.aggiungiSintomi(20260301, "nota", 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                3, 1, 4);
        String[] giorno = db.getSingleDay("20260301")[0];
        assertEquals("20260301", giorno[0]);
        assertEquals("nota", giorno[1]);
        assertEquals("4", giorno[28]);
        // Column 1 of the weight row holds the value, formatted as "60.5".
        assertEquals("60.5", db.getPesoSingleDay("20260301")[0][1]);
        assertEquals("5", db.getSingolaMestruazione("20260301"));

        // A second createDataBase keeps what is stored.
        new DatabaseHelper(context).createDataBase();
        // Read through the first helper after another createDataBase on the same file, proving the
        // file was not replaced.
        assertEquals("5", db.getSingolaMestruazione("20260301"));
    }

    @Test
    public void versionOneFileIsUpgraded() throws Exception {
        // Creates the file under the helper's DB_NAME before any helper has run, so createDataBase
        // finds an existing database.
        File file = context.getDatabasePath(DatabaseHelper.DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version 1 schema has no antico or test columns.
        old.execSQL("CREATE TABLE journals (id INTEGER PRIMARY KEY, date INTEGER, note TEXT, rapporti INTEGER,"
                + " acne INTEGER, ansia INTEGER, appetito INTEGER, malschiena INTEGER, stitichezza INTEGER,"
                + " crampi INTEGER, desideriocibo INTEGER, crisipianto INTEGER, depressione INTEGER,"
                + " diarrea INTEGER, giramenti INTEGER, flusso INTEGER, maltesta INTEGER, insonnia INTEGER,"
                + " aumentopeso INTEGER, gonfiore INTEGER, senosensibile INTEGER, affaticamento INTEGER,"
                + " indigestione INTEGER, irritabilita INTEGER, nausea INTEGER, tensione INTEGER,"
                + " confusione INTEGER, muco INTEGER)");
        old.execSQL("INSERT INTO journals (date, note, rapporti) VALUES (20150101, 'vecchia', 1)");
        old.setVersion(1);
        old.close();

        DatabaseHelper db = new DatabaseHelper(context);
        db.createDataBase();
        // Both calls are needed. After them the file is at version 3, the old note survives, and
        // the added columns read as 0.
        db.VersioneDB();

        SQLiteDatabase aperto = db.getReadableDatabase();
        assertEquals(3, aperto.getVersion());
        Cursor c = aperto.rawQuery("SELECT note, antico, test FROM journals", null);
        c.moveToFirst();
        assertEquals("vecchia", c.getString(0));
        assertEquals(0, c.getInt(1));
        assertEquals(0, c.getInt(2));
        c.close();
    }
}
