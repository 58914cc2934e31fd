/*
 * Locks the app behind a four-digit PIN screen that can also be unlocked by fingerprint on API 23
 * and later. Each digit key appends to password, fills the next of four dots and advances
 * conteggio, and the fourth digit schedules ControlloCampi. ControlloCampi compares the entry with
 * the APP_PASSWORD value read through DatabaseHelper. A match stores the current time in
 * preferences, releases Digitus and closes the screen, while a mismatch shakes the keypad and
 * resets the entry. Digitus calls back onDigitusReady to start listening and
 * onDigitusAuthenticated to close the screen, and back presses are swallowed, so every exit goes
 * through finish.
 */
package it.taldatro.igyno;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.taldatro.igyno.fingerprint.Digitus;
import it.taldatro.igyno.fingerprint.DigitusCallback;
import it.taldatro.igyno.fingerprint.DigitusErrorType;

import java.io.IOException;

public class Password extends Activity implements DigitusCallback  {

	private Context mContext;
	/**
	 * Created in onCreate and queried again on every completed four-digit entry.
	 */
	DatabaseHelper dbHelper;
	private Button pulsante1, pulsante2, pulsante3, pulsante4, pulsante5, pulsante6, pulsante7, pulsante8, pulsante9, pulsante0, pulsante_del;
	private ImageView immagine1, immagine2, immagine3, immagine4, immagine_icona, immagine_sensore;
	private TextView titolo, titolo_sensore_left, titolo_sensore_right;
	/**
	 * Number of digits typed so far, 0 to 4 in normal use; it selects which dot the next digit
	 * fills and which dot delete empties. Presses made while a check is pending push it above 4,
	 * and the mismatch path in ControlloCampi sets it back to 0.
	 */
	public int conteggio = 0;
	/**
	 * Digits typed so far, in order; for example it is "1234" after pressing 1, 2, 3, 4, and the
	 * whole string is compared with the stored PIN.
	 */
	String password = "";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pin_code_taldatro);
        
        
		
		//// SENSORE
		titolo_sensore_right  = (TextView) findViewById(R.id.pin_code_sensor_right);
		titolo_sensore_left   = (TextView) findViewById(R.id.pin_code_sensor_left);
		immagine_sensore = (ImageView) findViewById(R.id.fingerprint_icon);
		immagine_icona   = (ImageView) findViewById(R.id.pin_code_logo_imageview);
		
		
		/// FINGERPRINT -- API 23+
		if (Build.VERSION.SDK_INT >= 23) {
			// Registers this activity as the callback, so Digitus later calls onDigitusReady,
			// onDigitusAuthenticated and onDigitusError on it. Below API 23 this is skipped and
			// the screen is PIN only.
			Digitus.init(this, getString(R.string.app_name), 69, this);
		}
		//// FINE --- SENSORE
		
		dbHelper = new DatabaseHelper(getApplicationContext());
		// The database is prepared before any key is wired because ControlloCampi reads the stored
		// PIN from it; an IOException is only printed and startup goes on.
		try {
			dbHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	
		
		
		///// decodifico gli oggetti grafici
		titolo = (TextView) findViewById(R.id.pin_code_step_textview);
		pulsante1 = (Button) findViewById(R.id.pin_code_button_1);
		pulsante2 = (Button) findViewById(R.id.pin_code_button_2);
		pulsante3 = (Button) findViewById(R.id.pin_code_button_3);
		pulsante4 = (Button) findViewById(R.id.pin_code_button_4);
		pulsante5 = (Button) findViewById(R.id.pin_code_button_5);
		pulsante6 = (Button) findViewById(R.id.pin_code_button_6);
		pulsante7 = (Button) findViewById(R.id.pin_code_button_7);
		pulsante8 = (Button) findViewById(R.id.pin_code_button_8);
		pulsante9 = (Button) findViewById(R.id.pin_code_button_9);
		// In the layout, slot 11 is the zero key and slot 12 is the delete key.
		pulsante0 = (Button) findViewById(R.id.pin_code_button_11);         
		pulsante_del = (Button) findViewById(R.id.pin_code_button_12);
		
		
		immagine1 = (ImageView) findViewById(R.id.pin_code_round1);
		immagine2 = (ImageView) findViewById(R.id.pin_code_round2);
		immagine3 = (ImageView) findViewById(R.id.pin_code_round3);
		immagine4 = (ImageView) findViewById(R.id.pin_code_round4);
       

		// Each digit key runs the same steps with its own digit: append the digit, fill the dot
		// for the current position, raise the count, and queue the check when the count reaches 4.
		pulsante1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The first digit also replaces the heading, which clears the wrong-PIN text left
				// by a failed check.
				if (conteggio == 0) {
					titolo.setText(R.string.titolo_password);
					immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "1";
				} else if (conteggio == 1) {
					immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "1";
				} else if (conteggio == 2) {
					immagine3.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "1";
				} else if (conteggio == 3) {
					immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "1";
				}

				// At 4 or more none of the branches above match, so extra presses leave password
				// and the dots unchanged but still raise the count.
				conteggio = conteggio + 1;

				// On the fourth digit the check is delayed 300 ms so the last dot is drawn filled
				// before it is cleared or the screen closes. Presses in those 300 ms queue no
				// second check.
				if (conteggio == 4) {
					final Handler delayHandler = new Handler();
					final Runnable r = new Runnable() {
						public void run() {
							ControlloCampi();
						}
					};
					delayHandler.postDelayed(r, 300);

				}

			}
		});
		
		
		
		
		
		// Same steps as the 1 key with digit 2; the keys that follow differ only in the digit they
		// append.
		pulsante2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (conteggio == 0) {
					titolo.setText(R.string.titolo_password);
					immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "2";
				} else if (conteggio == 1) {
					immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "2";
				} else if (conteggio == 2) {
					immagine3.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "2";
				} else if (conteggio == 3) {
					immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "2";
				}
				conteggio = conteggio + 1;

				if (conteggio == 4) {
					final Handler delayHandler = new Handler();
					final Runnable r = new Runnable() {
						public void run() {
							ControlloCampi();
						}
					};
					delayHandler.postDelayed(r, 300);

				}

			}
		});
		
		
		
		
		
		pulsante3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (conteggio == 0) {
					titolo.setText(R.string.titolo_password);
					immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "3";
				} else if (conteggio == 1) {
					immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "3";
				} else if (conteggio == 2) {
					immagine3.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "3";
				} else if (conteggio == 3) {
					immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "3";
				}

				conteggio = conteggio + 1;

				if (conteggio == 4) {
					final Handler delayHandler = new Handler();
					final Runnable r = new Runnable() {
						public void run() {
							ControlloCampi();
						}
					};
					delayHandler.postDelayed(r, 300);

				}

			}
		});
		
		
		
		
		
		pulsante4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (conteggio == 0) {
					titolo.setText(R.string.titolo_password);
					immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "4";
				} else if (conteggio == 1) {
					immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "4";
				} else if (conteggio == 2) {
					immagine3.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "4";
				} else if (conteggio == 3) {
					immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "4";
				}
				conteggio = conteggio + 1;

				if (conteggio == 4) {
					final Handler delayHandler = new Handler();
					final Runnable r = new Runnable() {
						public void run() {
							ControlloCampi();
						}
					};
					delayHandler.postDelayed(r, 300);

				}

			}
		});
		
		
		
		
		
		pulsante5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (conteggio == 0) {
					titolo.setText(R.string.titolo_password);
					immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "5";
				} else if (conteggio == 1) {
					immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "5";
				} else if (conteggio == 2) {
					immagine3.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "5";
				} else if (conteggio == 3) {
					immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "5";
				}

				conteggio = conteggio + 1;

				if (conteggio == 4) {
					final Handler delayHandler = new Handler();
					final Runnable r = new Runnable() {
						public void run() {
							ControlloCampi();
						}
					};
					delayHandler.postDelayed(r, 300);

				}

			}
		});
		
		
		
		
		
		pulsante6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (conteggio == 0) {
					titolo.setText(R.string.titolo_password);
					immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "6";
				} else if (conteggio == 1) {
					immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "6";
				} else if (conteggio == 2) {
					immagine3.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "6";
				} else if (conteggio == 3) {
					immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "6";
				}
				conteggio = conteggio + 1;

				if (conteggio == 4) {
					final Handler delayHandler = new Handler();
					final Runnable r = new Runnable() {
						public void run() {
							ControlloCampi();
						}
					};
					delayHandler.postDelayed(r, 300);

				}

			}
		});
       
		
		
		
		pulsante7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (conteggio == 0) {
					titolo.setText(R.string.titolo_password);
					immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "7";
				} else if (conteggio == 1) {
					immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "7";
				} else if (conteggio == 2) {
					immagine3.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "7";
				} else if (conteggio == 3) {
					immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "7";
				}
				conteggio = conteggio + 1;

				if (conteggio == 4) {
					final Handler delayHandler = new Handler();
					final Runnable r = new Runnable() {
						public void run() {
							ControlloCampi();
						}
					};
					delayHandler.postDelayed(r, 300);

				}

			}
		});
       
		
		
		
		pulsante8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (conteggio == 0) {
					titolo.setText(R.string.titolo_password);
					immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "8";
				} else if (conteggio == 1) {
					immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "8";
				} else if (conteggio == 2) {
					immagine3.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "8";
				} else if (conteggio == 3) {
					immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "8";
				}
				conteggio = conteggio + 1;

				if (conteggio == 4) {
					final Handler delayHandler = new Handler();
					final Runnable r = new Runnable() {
						public void run() {
							ControlloCampi();
						}
					};
					delayHandler.postDelayed(r, 300);

				}

			}
		});
		
		
		
		pulsante9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (conteggio == 0) {
					titolo.setText(R.string.titolo_password);
					immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "9";
				} else if (conteggio == 1) {
					immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "9";
				} else if (conteggio == 2) {
					immagine3.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "9";
				} else if (conteggio == 3) {
					immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "9";
				}
				conteggio = conteggio + 1;

				if (conteggio == 4) {
					final Handler delayHandler = new Handler();
					final Runnable r = new Runnable() {
						public void run() {
							ControlloCampi();
						}
					};
					delayHandler.postDelayed(r, 300);

				}

			}
		});
       
		
		
		
		
		pulsante0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (conteggio == 0) {
					titolo.setText(R.string.titolo_password);
					immagine1.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "0";
				} else if (conteggio == 1) {
					immagine2.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "0";
				} else if (conteggio == 2) {
					immagine3.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "0";
				} else if (conteggio == 3) {
					immagine4.setBackgroundResource(R.drawable.pin_code_round_full);
					password = password + "0";
				}
				conteggio = conteggio + 1;

				if (conteggio == 4) {
					final Handler delayHandler = new Handler();
					final Runnable r = new Runnable() {
						public void run() {
							ControlloCampi();
						}
					};
					delayHandler.postDelayed(r, 300);

				}

			}
		});
       
		
		
		
		// Delete drops the last digit and empties its dot; for example, at count 3 with "123" it
		// leaves "12" and count 2. At count 0 there is nothing to remove, and at 4 the check is
		// already queued, so both cases do nothing.
		pulsante_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (conteggio == 1) {
					immagine1.setBackgroundResource(R.drawable.pin_code_round_empty);
					password.substring(0, 0);
					password = "";
					conteggio = 0;
				} else if (conteggio == 2) {
					immagine2.setBackgroundResource(R.drawable.pin_code_round_empty);
					// Keeps the first digit, so "12" becomes "1".
					password = password.substring(0, 1);
					conteggio = 1;
				} else if (conteggio == 3) {
					password = password.substring(0, 2);
					immagine3.setBackgroundResource(R.drawable.pin_code_round_empty);
					conteggio = 2;
				}


			}
		});
		
	
	}
	
	
	
	
	/// controllo i campi quando sono terminati
	public void ControlloCampi() {
		
		// Read again on each check rather than kept from startup.
		final String password_salvata = dbHelper.leggiSettings("APP_PASSWORD");
		
		// Exact string comparison; if the lookup returns null, equals gives false and the entry
		// counts as wrong.
		if (password.equals(password_salvata)) {
			
			SharedPreferences settings    = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			SharedPreferences.Editor mio_settaggio = settings.edit();                                       
			// Records the time of a PIN unlock under the Password7 key; commit writes it
			// synchronously before the screen closes.
			mio_settaggio.putLong("Password7", System.currentTimeMillis());
			mio_settaggio.commit();
			// Guarded by the same API level as the init in onCreate, since Digitus is only set up
			// there.
			if (Build.VERSION.SDK_INT >= 23) {
				Digitus.get().stopListening();
				Digitus.deinit();
			}
			finish();
			
		} else {
			// One animation instance is shared by all eleven keys so they shake together.
			final Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
			pulsante1.startAnimation(animation);
			pulsante2.startAnimation(animation);
			pulsante3.startAnimation(animation);
			pulsante4.startAnimation(animation);
			pulsante5.startAnimation(animation);
			pulsante6.startAnimation(animation);
			pulsante7.startAnimation(animation);
			pulsante8.startAnimation(animation);
			pulsante9.startAnimation(animation);
			pulsante0.startAnimation(animation);
			pulsante_del.startAnimation(animation);
			// All four dots, the count and the typed digits are reset, so the next key press
			// starts a fresh entry at dot 1.
			immagine1.setBackgroundResource(R.drawable.pin_code_round_empty);
			immagine2.setBackgroundResource(R.drawable.pin_code_round_empty);
			immagine3.setBackgroundResource(R.drawable.pin_code_round_empty);
			immagine4.setBackgroundResource(R.drawable.pin_code_round_empty);
			titolo.setText(R.string.password_sbagliata);
			conteggio = 0;
			password = "";
			
		}
	}
	
	
	

	
	@Override 
	public void finish() {  
	  // Every close, by PIN or by fingerprint, passes through here and gets the slide-down exit
	  // transition; the level check skips the transition on API 10 and below.
	  super.finish();
	  if (Build.VERSION.SDK_INT > 10) {
		  overridePendingTransition(R.anim.nothing, R.anim.slide_down);
	  }
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen that goes away still locked releases the fingerprint listener, which holds
		// this activity. After an unlock it is already released, and deinit does nothing.
		if (Build.VERSION.SDK_INT >= 23) {
			Digitus.deinit();
		}
	}
	
	
	// disabilito pulsante indietro
	@Override
	public void onBackPressed() {
		// Not calling super keeps the back key from closing the screen, so only a correct PIN or
		// fingerprint dismisses it.
		return;
		}
	
	
	
	
	//// SENSORE DI IMPRONTE DIGITALI....
	
	@Override
    public void onDigitusReady(Digitus digitus) {
        // Listening starts only when the hardware is usable and at least one fingerprint is
        // enrolled; otherwise the sensor views stay as the layout sets them and the PIN pad is the
        // only way in.
        boolean authAvailable = digitus.isFingerprintAuthAvailable();
        boolean enrolled = digitus.isFingerprintRegistered();

        if (authAvailable && enrolled) {
            digitus.startListening();
            titolo_sensore_right.setVisibility(View.VISIBLE);
            titolo_sensore_left.setVisibility(View.VISIBLE);
            immagine_sensore.setVisibility(View.VISIBLE);
            // The sensor icon takes the logo's place; INVISIBLE rather than GONE keeps the logo's
            // space in the layout.
            immagine_icona.setVisibility(View.INVISIBLE);
            
        }
    }

    @Override
    public void onDigitusListening(boolean startedListening) {
    }

    @Override
    public void onDigitusAuthenticated(Digitus digitus) {
    	// Same release and close as a PIN match, except that no unlock time is written to
    	// preferences.
    	Digitus.get().stopListening();
    	Digitus.deinit();
    	finish();
    }

    @Override
    public void onDigitusError(Digitus digitus, DigitusErrorType errorType, Exception e) {
        // errors are ignored, the PIN pad stays available
        switch (errorType) {
            default:
                return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
         @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to Digitus after the default handling.
        Digitus.get().handleResult(requestCode, permissions, grantResults);
    }
	
	

}
