/*
 * Runs a one-to-one chat screen that talks to a web server over HTTP. Sending posts the typed
 * text, and a timer polls every five seconds for new messages returned as XML. The shared field
 * numero holds the id of the last message seen, and each poll sends it as the past parameter. The
 * first load uses the mute task, so the backlog comes in with a single beep instead of one per
 * message. When an entry from user "fine" arrives, TheEnd is set, sending is disabled and the
 * stored purchase id is reset to "0".
 */
package it.taldatro.igyno;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Chat extends AppCompatActivity {

    /**
     * Set to true by any poll that sees a "fine" message; after that, each poll's onPostExecute
     * disables sending and clears the stored purchase id.
     */
    boolean TheEnd = false;

    private Toolbar mToolbar;

    /**
     * One parser instance is shared by every background task.
     */
    JSONParser jsonParser = new JSONParser();

    private static final String TAG_NEW = "new";
    private static final String TAG_SELF = "self";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_EXIT = "exit";
    /**
     * Purchase id read from preferences and sent as uuid with each send and poll; it is "0" when
     * none is stored.
     */
    private String ID_Acquisto;

    private ListView listViewMessages;
    private EditText inputMsg;
    private Button btnSend;

    /**
     * Id of the last message received, sent as past. It starts at "1" and is overwritten by each
     * parsed message, by whichever task parsed last.
     */
    private String numero = "1";


    private Utils utils;
    private ImageView sfondo_immagine;

    // Client name
    private String name = null;

    // Global Timer
    private Timer orologio;

    /**
     * Text being sent; the click handler sets it before AttemptSEND starts, and the task reads it
     * on its background thread.
     */
    private String messaggio;


    static final String KEY_ITEM = "message"; // unused
    static final String KEY_USER = "user";
    static final String KEY_TEXT = "text";

    private String codice_consulto;

    // Chat messages list adapter
    private MessagesListAdapter adapter;
    /**
     * Backing list of the adapter; it is changed only on the UI thread, through appendMessage or
     * appendMessageMute.
     */
    private List<Message> listMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Lifts StrictMode thread checks for this thread on API levels above 9, so work such as
        // network access on it is not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Chat");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                Log.i("ciccia", "bella");
            }
        });

        SharedPreferences settings = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        ID_Acquisto = settings.getString("ID_Acquisto", "0");

        btnSend = (Button) findViewById(R.id.btnSend);
        inputMsg = (EditText) findViewById(R.id.inputMsg);
        listViewMessages = (ListView) findViewById(R.id.list_view_messages);

        inputMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText handle the touch as usual once it has been
                // made focusable.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;

            }
        });
        /*
        * Sends the typed message to the chat server
        * */
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messaggio = inputMsg.getText().toString();

                // Empty input sends nothing. Otherwise the button stays disabled and the
                // placeholder text stays until AttemptSEND's onPostExecute clears them.
                if (messaggio.length() > 0) {
                    btnSend.setEnabled(false);
                    inputMsg.setText("invio in corso....");
                    new AttemptSEND().execute();
                    // An extra poll starts alongside the send, on top of the timer's own polls.
                    new AttemptMessaggi().execute();
                }
            }
        });

        // ALL CHAT MESSAGES COMES HERE
        listMessages = new ArrayList<Message>();
        adapter = new MessagesListAdapter(this, listMessages);
        listViewMessages.setAdapter(adapter);

        // History loads through the mute task: messages are appended without a beep each, and one
        // beep plays when the task finishes.
        new AttemptMessaggiMute().execute();

        // A daemon timer, so its thread does not keep the process alive; onDestroy cancels it.
        orologio = new Timer(true);
        int interval = 5000;
        // Fires at once and then every 5000 ms, each time starting a new AttemptMessaggi from the
        // timer's thread.
        orologio.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                new AttemptMessaggi().execute();
                Log.d("RIPETO ", "TASK");
            }
        }, 0, interval);


    }

    /**
     * Inflate the menu; this adds items to the action bar if it is present.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.items_opzioni, menu);
        return true;
    }

    /**
     * Responds to the user's clicking an item on the overflow menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No menu item is handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parsing the JSON message received from server The intent of message will
     * be identified by JSON node 'flag'. flag = self, message belongs to the
     * person. flag = new, a new person joined the conversation. flag = message,
     * a new message received from server. flag = exit, somebody left the
     * conversation.
     */
    private void parseMessage(String msg) {
        try {
            // A malformed string or a missing key throws JSONException, which is printed, and the
            // message is dropped.
            JSONObject jObj = new JSONObject(msg);

            // JSON node 'flag'
            String flag = jObj.getString("flag");

            // if flag is 'self', this JSON contains session id
            if (flag.equalsIgnoreCase(TAG_SELF)) {

                String sessionId = jObj.getString("sessionId");

            } else if (flag.equalsIgnoreCase(TAG_NEW)) {
                // If the flag is 'new', new person joined the room
                String name = jObj.getString("name");
                String message = jObj.getString("message");

                // number of people online
                String onlineCount = jObj.getString("onlineCount");

                showToast(name + message + ". Currently " + onlineCount
                        + " people online!");

            } else if (flag.equalsIgnoreCase(TAG_MESSAGE)) {
                // if the flag is 'message', new message received
                String message = jObj.getString("message");
                String sessionId = jObj.getString("sessionId");

                boolean isSelf = true;

                // Creating the message instance,
                // and storing the message to list_view_messages

                Message m = new Message(name, message, isSelf);
                // The sender is the name field, not the JSON name; that field starts null, and
                // every such message is marked as the user's own.
                appendMessage(m);

            } else if (flag.equalsIgnoreCase(TAG_EXIT)) {
                // If the flag is 'exit', somebody left the conversation
                String name = jObj.getString("name");
                String message = jObj.getString("message");

                showToast(name + message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appending message to list_view_messages
     */
    private void appendMessage(final Message m) {
        // The list backs a ListView adapter, so it is changed and notified on the UI thread;
        // callers are background tasks.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listMessages.add(m);

                adapter.notifyDataSetChanged();

                // Playing device's notification
                playBeep();
            }
        });
    }

    /**
     * Same as appendMessage but without the sound, for adding messages in bulk.
     */
    private void appendMessageMute(final Message m) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listMessages.add(m);

                adapter.notifyDataSetChanged();
            }
        });
    }


    private void showToast(final String message) {

        // Toasts are posted to the UI thread because callers may be on any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message,
                        Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Plays device's default notification sound
     */
    public void playBeep() {

        // Any exception while fetching or playing the default notification sound is printed, and
        // the beep is skipped.
        try {
            Uri notification = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
                    notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("TALDATRO:", "Distruggo tutto");
        // Stops further polls; tasks already started still run to the end.
        orologio.cancel();
    }

    /**
     * Background task calling the verification endpoint
     */
    class AttemptVERIFICA extends AsyncTask<String, String, String> {

        /**
         * Posts an empty parameter list and ignores the response.
         */
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            Log.d("request!", "starting");

            jsonParser.makeHttpRequest(
                    "https://www.clinic-chat.example/verifica.php", "POST", params);
            return null;

        }

        protected void onPostExecute(String result) {

        }

    }

    /**
     * Background task sending the current message to the chat server
     */
    class AttemptSEND extends AsyncTask<String, String, String> {

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Building Parameters
            params.add(new BasicNameValuePair("user", "utente"));
            // Reads the field set by the click handler; the button stays disabled until this task
            // ends, so no other send replaces it meanwhile.
            params.add(new BasicNameValuePair("message", messaggio));
            params.add(new BasicNameValuePair("uuid", ID_Acquisto));

            Log.d("request!", "starting");

            jsonParser.makeHttpRequest(
                    "https://www.clinic-chat.example/NSA/Chat/add2new.php", "POST", params);
            return null;

        }

        /**
         * Clears the input field and re-enables the send button
         */
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the POST, whatever its outcome, clearing the placeholder
            // and allowing the next send.
            inputMsg.setText("");
            btnSend.setEnabled(true);
        }

    }

    /**
     * Makes the same request and does the same parsing as AttemptMessaggi, but appends messages
     * without a beep each.
     */
    class AttemptMessaggiMute extends AsyncTask<String, String, String> {

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // past carries the last seen id, and t and uuid go with it on every poll.
            params.add(new BasicNameValuePair("past", numero));
            params.add(new BasicNameValuePair("t", "1"));
            params.add(new BasicNameValuePair("uuid", ID_Acquisto));

            Log.d("request!", "starting");

            // Inizio XML PARSER

            String xml = jsonParser.makeHttpRequest(
                    "https://www.clinic-chat.example/NSA/Chat/1new.php", "GET", params);

            XMLParser parser = new XMLParser();
            String id_messaggio;

            // Each <message> element in the reply is one message; a reply with none leaves the
            // loop empty and numero unchanged.
            NodeList nl = parser.getDomElement(xml).getElementsByTagName(TAG_MESSAGE);

            for (int i = 0; i < nl.getLength(); i++) {
                Node mNode = nl.item(i);

                Element e = (Element) nl.item(i);
                // the message id becomes the next "past" marker
                id_messaggio = mNode.getAttributes().getNamedItem("id").getNodeValue();
                Log.i("XML_ID: ", id_messaggio);

                // Ids are read in document order, so after the loop numero holds the last
                // element's id; ids 7, 8, 9 leave it at "9".
                numero = id_messaggio;
                // The user element picks the sender label and side: "benvenuta" shows as Staff,
                // "medico" as Medico, "fine" as Medico and ends the chat, and "utente" as Utente
                // on the user's side. Any other user adds nothing but still moves numero on.
                if (parser.getValue(e, KEY_USER).equals("benvenuta")) {
                    Message m = new Message("Staff", parser.getValue(e, KEY_TEXT), false);
                    appendMessageMute(m);
                }
                if (parser.getValue(e, KEY_USER).equals("medico")) {
                    Message m = new Message("Medico", parser.getValue(e, KEY_TEXT), false);
                    appendMessageMute(m);
                }
                if (parser.getValue(e, KEY_USER).equals("fine")) {
                    Message m = new Message("Medico", parser.getValue(e, KEY_TEXT), false);
                    appendMessageMute(m);
                    TheEnd = true;
                }
                if (parser.getValue(e, KEY_USER).equals("utente")) {
                    Message m = new Message("Utente", parser.getValue(e, KEY_TEXT), true);
                    appendMessageMute(m);
                }
                Log.i("XML_USER: ", parser.getValue(e, KEY_USER));
                Log.i("XML_TEXT: ", parser.getValue(e, KEY_TEXT));

            }
            return null;

        }

        /**
         * Plays the beep and, once the chat has ended, disables sending and resets the purchase id
         */
        protected void onPostExecute(String result) {
            // One beep for the whole batch, played even when nothing new arrived.
            playBeep();
            // With the chat ended, sending stays off and the stored purchase id becomes "0". The
            // in-memory ID_Acquisto keeps its old value, so later polls from this screen still
            // send it.
            if (TheEnd) {
                btnSend.setEnabled(false);
                SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("ID_Acquisto", "0");
                // commit writes to storage synchronously on the UI thread.
                editor.commit();
            }

        }

    }

    /**
     * Polling task started by the timer and by each send; each message it appends plays a beep.
     */
    class AttemptMessaggi extends AsyncTask<String, String, String> {

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("past", numero));
            params.add(new BasicNameValuePair("t", "1"));
            params.add(new BasicNameValuePair("uuid", ID_Acquisto));

            Log.d("request!", "starting");



            // Inizio XML PARSER

            String xml = jsonParser.makeHttpRequest(
                    "https://www.clinic-chat.example/NSA/Chat/1new.php", "GET", params);

            XMLParser parser = new XMLParser();
            String id_messaggio;

            NodeList nl = parser.getDomElement(xml).getElementsByTagName(TAG_MESSAGE);

            for (int i = 0; i < nl.getLength(); i++) {
                Node mNode = nl.item(i);

                Element e = (Element) nl.item(i);
                // the message id becomes the next "past" marker
                id_messaggio = mNode.getAttributes().getNamedItem("id").getNodeValue();
                Log.i("XML_ID: ", id_messaggio);

                numero = id_messaggio;
                if (parser.getValue(e, KEY_USER).equals("benvenuta")) {
                    Message m = new Message("Staff", parser.getValue(e, KEY_TEXT), false);
                    appendMessage(m);
                }
                if (parser.getValue(e, KEY_USER).equals("medico")) {
                    Message m = new Message("Medico", parser.getValue(e, KEY_TEXT), false);
                    appendMessage(m);
                }
                if (parser.getValue(e, KEY_USER).equals("fine")) {
                    Message m = new Message("Medico", parser.getValue(e, KEY_TEXT), false);
                    appendMessage(m);
                    TheEnd = true;
                }
                if (parser.getValue(e, KEY_USER).equals("utente")) {
                    Message m = new Message("Utente", parser.getValue(e, KEY_TEXT), true);
                    appendMessage(m);
                }
                Log.i("XML_USER: ", parser.getValue(e, KEY_USER));
                Log.i("XML_TEXT: ", parser.getValue(e, KEY_TEXT));

            }
            return null;

        }

        /**
         * Once the chat has ended, disables sending and resets the purchase id
         */
        protected void onPostExecute(String result) {
            // Same end-of-chat handling as the mute task, without the batch beep.
            if (TheEnd) {
                btnSend.setEnabled(false);

                SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("ID_Acquisto", "0");
                editor.commit();
            }


        }

    }

}
