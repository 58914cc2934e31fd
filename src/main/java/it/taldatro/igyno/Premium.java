package it.taldatro.igyno;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by Grafici when its ad is blocked: a line about the premium version.
 */
public class Premium extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium);
    }
}
