package it.taldatro.igyno;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

/**
 * Launcher: prepares the database, opens the calendar and, when a PIN is set, the lock over it.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        startActivity(new Intent(this, Taldatro_orchidea.class));
        if (dbHelper.leggiSettings("PASSWORD").equals("1")) {
            startActivity(new Intent(this, Password.class));
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                    .putLong("Password7", System.currentTimeMillis()).commit();
        }
        finish();
    }
}
