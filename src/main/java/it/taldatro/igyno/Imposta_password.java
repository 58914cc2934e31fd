/*
 * Lets the user type a four-digit numeric code on an on-screen keypad, fills one dot per digit,
 * then stores the code and enables it. All ten digit buttons share the same counter and string:
 * each press appends its digit to password and advances conteggio. The press that brings conteggio
 * to four schedules SalvoPassword after a short delay, and the delete button steps back one digit
 * while fewer than four are entered. SalvoPassword writes two settings through DatabaseHelper,
 * stamps the time in shared preferences and closes the page through the overridden finish, which
 * adds a slide-down exit on newer API levels.
 */
package it.taldatro.igyno;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

public class Imposta_password extends Activity {
	
	// DATABASE
    DatabaseHelper dbHelper;
	
	private Button pulsante0, pulsante1, pulsante2, pulsante3, pulsante4, pulsante5, pulsante6, pulsante7, pulsante8, pulsante9;
	private Button pulsante_del;
	private ImageView immagine1, immagine2, immagine3, immagine4;
	private TextView titolo;
	
	/**
	 * Counts digit presses since the page opened or since the last delete, and picks which dot to
	 * fill (0 → first dot). Further presses keep raising it past 4, but no branch matches above 3,
	 * so nothing more is appended.
	 */
	public int conteggio = 0;
	/**
	 * Digits typed so far, in order. Its length always equals conteggio while conteggio is 0–4,
	 * because every digit press and every delete change both together.
	 */
	String password = "";
	
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_code_taldatro_nosensor);
		
		// The application context is passed, so the helper is not tied to this activity instance.
		// onCreate must set it before any listener can reach SalvoPassword.
		dbHelper = new DatabaseHelper( getApplicationContext() );
	      
        // A failure here is only printed, so the screen still opens. The save in SalvoPassword
        // then depends on whatever state the database is in.
        try {
        	dbHelper.createDataBase();
        } catch ( IOException e) {
        	e.printStackTrace();
        }
		
        // The same prompt is set again by every digit listener on the first press, so the title
        // after a full delete matches the one shown on opening.
        titolo = (TextView) findViewById(R.id.pin_code_step_textview);
		titolo.setText( R.string.imposta_password );
		
		// PERFORM CODICI
		pulsante1 = (Button) findViewById( R.id.pin_code_button_1 ); pulsante2 = (Button) findViewById( R.id.pin_code_button_2 ); pulsante3 = (Button) findViewById( R.id.pin_code_button_3 );
		pulsante4 = (Button) findViewById( R.id.pin_code_button_4 ); pulsante5 = (Button) findViewById( R.id.pin_code_button_5 ); pulsante6 = (Button) findViewById( R.id.pin_code_button_6 );
		pulsante7 = (Button) findViewById( R.id.pin_code_button_7 ); pulsante8 = (Button) findViewById( R.id.pin_code_button_8 ); pulsante9 = (Button) findViewById( R.id.pin_code_button_9 ); 
		// The zero key and the delete key use ids _11 and _12, not their digit, so check these
		// when changing the keypad layout.
		pulsante0 = (Button) findViewById( R.id.pin_code_button_11 );
		pulsante_del = (Button) findViewById( R.id.pin_code_button_12 );

		// Dots are filled in this order: immagine1 for the first digit through immagine4 for the
		// fourth. Delete empties them back in reverse.
		immagine1 = (ImageView) findViewById(R.id.pin_code_round1); immagine2 = (ImageView) findViewById(R.id.pin_code_round2); immagine3 = (ImageView) findViewById(R.id.pin_code_round3); immagine4 = (ImageView) findViewById(R.id.pin_code_round4); 
		
		
	 
	    // listening to 1 click
	    pulsante1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current count chooses the dot and the digit is appended, e.g. pressing 1, 5,
				// 2 gives password "152", conteggio 3 and the first three dots full.
				if( conteggio ==  0 ) { titolo.setText( R.string.imposta_password ); immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "1";
				} else if( conteggio == 1 ) { immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "1";
				} else if( conteggio == 2 ){  immagine3.setBackgroundResource(R.drawable.pin_code_round_full); 
					password += "1";
				} else if( conteggio == 3 ){  immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "1";
				}
				// The save is delayed by 300 ms so the fourth dot is seen filled before the page
				// closes. The argument-less Handler posts back to the thread that built it, so
				// SalvoPassword runs on the UI thread. Only the press that brings conteggio to 4
				// posts the call, so further presses before the page closes save nothing again.
				conteggio += 1; if( conteggio == 4 ) { Handler gestore = new Handler();
	    	      	Runnable ritardo = new Runnable(){
	    	      		public void run(){ SalvoPassword(); } }; gestore.postDelayed(ritardo, 300 ); }
			}
	 	});
	    
	    // listening to 2 click
	    pulsante2.setOnClickListener(new View.OnClickListener() {
			// Same logic as the key 1 listener; only the appended digit changes. Keep all ten
			// listeners in step when editing one.
			@Override
			public void onClick(View v) {
				if( conteggio ==  0 ) { titolo.setText( R.string.imposta_password ); immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "2";
				} else if( conteggio == 1 ) { immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "2";
				} else if( conteggio == 2 ){  immagine3.setBackgroundResource(R.drawable.pin_code_round_full); 
					password += "2";
				} else if( conteggio == 3 ){  immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "2";
				}
				// The fourth press of any key queues the same delayed SalvoPassword, so the saved
				// code is whatever four digits were typed, e.g. "2" + "2" + "0" + "9" → "2209".
				conteggio += 1; if( conteggio == 4 ) { Handler gestore = new Handler();
	    	      	Runnable ritardo = new Runnable(){
	    	      		public void run(){ SalvoPassword(); } }; gestore.postDelayed(ritardo, 300 ); }
			}
	 	});
	    
	    // listening to 3 click
	    pulsante3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( conteggio ==  0 ) { titolo.setText( R.string.imposta_password ); immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "3";
				} else if( conteggio == 1 ) { immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "3";
				} else if( conteggio == 2 ){  immagine3.setBackgroundResource(R.drawable.pin_code_round_full); 
					password += "3";
				} else if( conteggio == 3 ){  immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "3";
				}
				conteggio += 1; if( conteggio == 4 ) { Handler gestore = new Handler();
	    	      	Runnable ritardo = new Runnable(){
	    	      		public void run(){ SalvoPassword(); } }; gestore.postDelayed(ritardo, 300 ); }
			}
	 	});
	    
	    // listening to 4 click
	    pulsante4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( conteggio ==  0 ) { titolo.setText( R.string.imposta_password ); immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "4";
				} else if( conteggio == 1 ) { immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "4";
				} else if( conteggio == 2 ){  immagine3.setBackgroundResource(R.drawable.pin_code_round_full); 
					password += "4";
				} else if( conteggio == 3 ){  immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "4";
				}
				// As in every digit listener, conteggio is raised even when no branch ran, so
				// presses after the fourth only move the counter further past 4.
				conteggio += 1; if( conteggio == 4 ) { Handler gestore = new Handler();
	    	      	Runnable ritardo = new Runnable(){
	    	      		public void run(){ SalvoPassword(); } }; gestore.postDelayed(ritardo, 300 ); }
			}
	 	});
	    
	    // listening to 5 click
	    pulsante5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( conteggio ==  0 ) { titolo.setText( R.string.imposta_password ); immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "5";
				} else if( conteggio == 1 ) { immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "5";
				} else if( conteggio == 2 ){  immagine3.setBackgroundResource(R.drawable.pin_code_round_full); 
					password += "5";
				} else if( conteggio == 3 ){  immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "5";
				}
				conteggio += 1; if( conteggio == 4 ) { Handler gestore = new Handler();
	    	      	Runnable ritardo = new Runnable(){
	    	      		public void run(){ SalvoPassword(); } }; gestore.postDelayed(ritardo, 300 ); }
			}
	 	});
	    
	    // listening to 6 click
	    pulsante6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The conteggio 0 branch is the only one that touches the title; later presses
				// only fill their dot.
				if( conteggio ==  0 ) { titolo.setText( R.string.imposta_password ); immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "6";
				} else if( conteggio == 1 ) { immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "6";
				} else if( conteggio == 2 ){  immagine3.setBackgroundResource(R.drawable.pin_code_round_full); 
					password += "6";
				} else if( conteggio == 3 ){  immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "6";
				}
				conteggio += 1; if( conteggio == 4 ) { Handler gestore = new Handler();
	    	      	Runnable ritardo = new Runnable(){
	    	      		public void run(){ SalvoPassword(); } }; gestore.postDelayed(ritardo, 300 ); }
			}
	 	});
	    
	    // listening to 7 click
	    pulsante7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( conteggio ==  0 ) { titolo.setText( R.string.imposta_password ); immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "7";
				} else if( conteggio == 1 ) { immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "7";
				} else if( conteggio == 2 ){  immagine3.setBackgroundResource(R.drawable.pin_code_round_full); 
					password += "7";
				} else if( conteggio == 3 ){  immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "7";
				}
				conteggio += 1; if( conteggio == 4 ) { Handler gestore = new Handler();
	    	      	Runnable ritardo = new Runnable(){
	    	      		public void run(){ SalvoPassword(); } }; gestore.postDelayed(ritardo, 300 ); }
			}
	 	});
	    
	    // listening to 8 click
	    pulsante8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( conteggio ==  0 ) { titolo.setText( R.string.imposta_password ); immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "8";
				} else if( conteggio == 1 ) { immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "8";
				} else if( conteggio == 2 ){  immagine3.setBackgroundResource(R.drawable.pin_code_round_full); 
					password += "8";
				} else if( conteggio == 3 ){  immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "8";
				}
				conteggio += 1; if( conteggio == 4 ) { Handler gestore = new Handler();
	    	      	Runnable ritardo = new Runnable(){
	    	      		public void run(){ SalvoPassword(); } }; gestore.postDelayed(ritardo, 300 ); }
			}
	 	});
	    
	    // listening to 9 click
	    pulsante9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( conteggio ==  0 ) { titolo.setText( R.string.imposta_password ); immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "9";
				} else if( conteggio == 1 ) { immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "9";
				} else if( conteggio == 2 ){  immagine3.setBackgroundResource(R.drawable.pin_code_round_full); 
					password += "9";
				} else if( conteggio == 3 ){  immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "9";
				}
				conteggio += 1; if( conteggio == 4 ) { Handler gestore = new Handler();
	    	      	Runnable ritardo = new Runnable(){
	    	      		public void run(){ SalvoPassword(); } }; gestore.postDelayed(ritardo, 300 ); }
			}
	 	});
	    
	    // listening to 0 click
	    pulsante0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zero is appended as the character "0", so a code starting with zero keeps its
				// leading digit, e.g. "0042".
				if( conteggio ==  0 ) { titolo.setText( R.string.imposta_password ); immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "0";
				} else if( conteggio == 1 ) { immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "0";
				} else if( conteggio == 2 ){  immagine3.setBackgroundResource(R.drawable.pin_code_round_full); 
					password += "0";
				} else if( conteggio == 3 ){  immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password += "0";
				}
				conteggio += 1; if( conteggio == 4 ) { Handler gestore = new Handler();
	    	      	Runnable ritardo = new Runnable(){
	    	      		public void run(){ SalvoPassword(); } }; gestore.postDelayed(ritardo, 300 ); }
			}
	 	});
	    
	    // listening to cancella click
	    pulsante_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete removes only the last digit and empties only its dot. With conteggio 0
				// there is nothing to remove, and at 4 or more no branch matches, so the already
				// queued save goes ahead unchanged.
				if( conteggio == 1 ) { immagine1.setBackgroundResource(R.drawable.pin_code_round_empty);
					// Going back to zero resets both the string and the counter, so the next digit
					// fills the first dot again.
					password.substring(0,0); password = ""; conteggio = 0;
				} else if( conteggio == 2 ){  immagine2.setBackgroundResource(R.drawable.pin_code_round_empty);
					// Keeps the first digit, e.g. "73" becomes "7" and the second dot is emptied.
					password = password.substring(0,1);
					conteggio = 1;
				} else if( conteggio == 3 ){ password = password.substring(0,2); immagine3.setBackgroundResource(R.drawable.pin_code_round_empty);
					conteggio = 2;
				}
			}
	 	});
	 	
	}
	
	// salvo la password impostata, la abilito e chiudo la pagina
	public void SalvoPassword(){
		
		// Runs on the UI thread through the Handler posted by a digit listener. When it is reached
		// from that path, password holds exactly four digits, passed as a string under key
		// APP_PASSWORD.
		dbHelper.modificaSettings("APP_PASSWORD", password );
		// The flag "1" is written only after the code itself, so the PASSWORD setting is changed
		// only once a code has been passed on.
		dbHelper.modificaSettings("PASSWORD", "1" );
		
	      // The preferences file is named after the package and opened in private mode, so other
	      // classes reading it must use the same name.
	      SharedPreferences preferenze2 = getSharedPreferences( getPackageName() , MODE_PRIVATE );
	      SharedPreferences.Editor editor2 = preferenze2.edit();
		// The current time in milliseconds since the epoch is stored under "Password7" each time a
		// code is saved, replacing any earlier value.
		editor2.putLong( "Password7", System.currentTimeMillis() );
		// commit writes synchronously before finish closes the page. Its boolean result is not
		// checked.
		editor2.commit();
		finish();
		
	}
	
	/**
	 * Both SalvoPassword and any other caller of finish go through this, so every exit from the
	 * page gets the same animation.
	 */
	@Override
    public void finish() {
        super.finish();
        // The custom transition is applied only on API level 11 and above. Lower levels keep the
        // default exit animation.
        if ( Build.VERSION.SDK_INT > 10 ) {
        	// overridePendingTransition must follow super.finish to affect this exit. Here the
        	// screen below uses R.anim.nothing while this page leaves with R.anim.slide_down.
        	this.overridePendingTransition(R.anim.nothing, R.anim.slide_down);
        }
    }
}
