/*
 * Runs the Chat activity under Robolectric against a local chat server process, with the tests
 * playing the doctor's side over HTTPS through JSONParser. startServer launches that process once
 * for the class and waits for its readiness line and then for XML from a ping query. Each test
 * posts messages with post, opens the activity with open, and drives the main looper with waitFor
 * until the list, the send button or the server's stored XML reaches the expected state. sound
 * records every ShadowMediaPlayer created so that beeps can count notification sounds, and close
 * tears the activity down after each test.
 */
package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The chat against the server stand-in (stubs/chatserver), which this class starts on port 443. The
 * surefire argLine maps www.clinic-chat.example to 127.0.0.1 and trusts the stand-in's keystore.
 * Each test uses its own consult uuid, so a stand-in that is already running serves as well.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Root of the chat scripts: post appends add2new.php and held appends 1new.php.
     */
    private static final String BASE = "https://www.clinic-chat.example/NSA/Chat/";
    /**
     * Shared by all tests in the class. startServer sets it and stopServer destroys it.
     */
    private static Process server;

    /**
     * JUnit makes a new instance for each test, so each test gets its own consult id. Its list
     * then shows only what that test posted, even on a server that still holds older consults.
     */
    private final String uuid = "test-" + System.nanoTime();
    /**
     * Filled by the create listener registered in sound and scanned by beeps. As an instance field
     * it starts empty for every test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Null until open runs, which is how close knows whether there is an activity to tear down.
     */
    private ActivityController<Chat> controller;
    private Chat chat;

    @BeforeClass
    public static void startServer() throws Exception {
        // The same key file is passed to the server as its keystore, so the client trusts exactly
        // what the server presents.
        String keystore = System.getProperty("javax.net.ssl.trustStore");
        assertNotNull("surefire argLine must set javax.net.ssl.trustStore", keystore);
        // Runs the server's source file with the test JVM's own java binary on port 443.
        // redirectErrorStream merges stderr into stdout, so the log thread sees both.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/chatserver/ChatServer.java", "443", keystore).redirectErrorStream(true).start();
        // Released by either the readiness line or the end of the output. A server that exits at
        // once, for example because the port is taken, therefore does not hold the await for the
        // full 60 seconds.
        CountDownLatch started = new CountDownLatch(1);
        Thread log = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
                // Echoes each server line with a prefix so it can be told apart in the test
                // output.
                for (String line; (line = out.readLine()) != null; ) {
                    System.out.println("[chatserver] " + line);
                    if (line.startsWith("ChatServer pronto")) started.countDown();
                }
            } catch (Exception ignored) {
            }
            // Reached when the stream ends or reading fails. The ping loop below then decides
            // whether some server is answering.
            started.countDown();
        });
        // A daemon thread, so the reader never keeps the JVM alive after the tests finish.
        log.setDaemon(true);
        log.start();
        // The JVM reads its trust store at the first TLS connection, so none before the keystore is
        // made. If the port is already held by a running stand-in, this one exits and that one answers.
        assertTrue("the chat stand-in does not start", started.await(60, TimeUnit.SECONDS));
        // Polls the "ping" consult every 200 ms for up to 10 seconds, about 50 tries, until the
        // reply contains <chat>. This accepts either the process just started or one already
        // running on the port.
        long deadline = System.currentTimeMillis() + 10000;
        while (!held("ping").contains("<chat>")) {
            if (System.currentTimeMillis() > deadline) fail("the chat stand-in does not answer");
            Thread.sleep(200);
        }
    }

    @AfterClass
    public static void stopServer() {
        // Destroys only the process this class started. A server that was already running before
        // the class keeps running.
        server.destroy();
    }

    @Before
    public void sound() {
        // The ringer volume is up (a ringtone stays silent at 0), Robolectric's player knows the
        // notification sound, and every player made is recorded.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Every data source gets a 300 ms duration with no preparation delay. Preparing therefore
        // succeeds for the notification sound, and a started player can go on to
        // PLAYBACK_COMPLETED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void close() {
        // Walks the remaining lifecycle in order, and only when a test opened the activity.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void opensWithEarlierMessagesAndSendsOne() {
        // Both messages are stored before the activity exists, so they must arrive in its first
        // load. The user "benvenuta" is shown as "Staff" and "medico" as "Medico", both on the
        // start side.
        post("benvenuta", "Benvenuta nel consulto", uuid);
        post("medico", "Come posso aiutarla?", uuid);
        open(uuid);
        waitFor("earlier messages", () -> list().getCount() == 2);
        assertRow(0, "Staff", "Benvenuta nel consulto", false);
        assertRow(1, "Medico", "Come posso aiutarla?", false);

        EditText input = (EditText) chat.findViewById(R.id.inputMsg);
        Button send = (Button) chat.findViewById(R.id.btnSend);
        input.setText("Buongiorno");
        send.performClick();
        // Checked before the looper runs, so the click itself must disable the button while the
        // send is under way.
        assertFalse(send.isEnabled());
        // waitFor keeps the looper turning while the send completes. The server stores the message
        // under the user "utente".
        waitFor("stand-in holds the message",
                () -> held(uuid).contains("<user>utente</user><text>Buongiorno</text>"));
        waitFor("button back", send::isEnabled);
        // The field is cleared once the send returns, not at click time.
        assertEquals("", input.getText().toString());
        waitFor("message listed", () -> list().getCount() == 3);
        // The user's own message is listed as "Utente" and aligned to the end side.
        assertRow(2, "Utente", "Buongiorno", true);
    }

    @Test
    public void doctorsReplyAppearsWithBeep() {
        open(uuid);
        // Opening an empty consult already plays one beep on the first load.
        waitFor("first load beep", () -> beeps() == 1);
        post("medico", "Tutto bene", uuid);
        // The reply is posted after the activity opened, so it can only reach the list through a
        // later poll, within waitFor's 30 seconds.
        waitFor("reply within a poll", () -> list().getCount() == 1);
        assertRow(0, "Medico", "Tutto bene", false);
        // A new doctor message adds exactly one more notification sound.
        waitFor("reply beep", () -> beeps() == 2);
    }

    @Test
    public void emptyFieldSendsNothing() {
        open(uuid);
        Button send = (Button) chat.findViewById(R.id.btnSend);
        send.performClick();
        // The button is still enabled, which shows the empty field started no send.
        assertTrue(send.isEnabled());
        // Polls run after any send the click queued: once the marker shows, a send would be held.
        post("medico", "segnale", uuid);
        waitFor("marker", () -> list().getCount() == 1);
        // Any message the click had sent would be stored under "utente". Its absence, checked
        // after the marker arrived, shows nothing went out.
        assertFalse(held(uuid).contains("<user>utente</user>"));
    }

    @Test
    public void fineClosesTheConsult() {
        // A "fine" message posted before opening is listed as a normal "Medico" row.
        post("fine", "Consulto concluso", uuid);
        open(uuid);
        waitFor("closing message", () -> list().getCount() == 1);
        assertRow(0, "Medico", "Consulto concluso", false);
        // Closing the consult disables sending, which happens after the load and so is awaited.
        waitFor("send disabled", () -> !chat.findViewById(R.id.btnSend).isEnabled());
        // The consult id stored by open is reset to "0" in the same preferences file.
        assertEquals("0", RuntimeEnvironment.getApplication()
                .getSharedPreferences("it.taldatro.igyno", Context.MODE_PRIVATE).getString("ID_Acquisto", null));
    }

    /**
     * Writes the consult id as ID_Acquisto into the preferences file named after the package
     * before the activity is built. commit is synchronous, so the value is in place when setup
     * starts the activity.
     */
    private void open(String id) {
        RuntimeEnvironment.getApplication().getSharedPreferences("it.taldatro.igyno", Context.MODE_PRIVATE)
                .edit().putString("ID_Acquisto", id).commit();
        // setup takes the activity through create, start and resume, so loading starts here.
        controller = Robolectric.buildActivity(Chat.class).setup();
        chat = controller.get();
    }

    private ListView list() {
        return (ListView) chat.findViewById(R.id.list_view_messages);
    }

    private void assertRow(int position, String from, String text, boolean userSide) {
        // Builds a fresh row from the adapter with no convertView rather than reading a laid-out
        // child. This lets rows be checked even when the list has not laid them out.
        View row = list().getAdapter().getView(position, null, list());
        assertEquals(from, ((TextView) row.findViewById(R.id.lblMsgFrom)).getText().toString());
        assertEquals(text, ((TextView) row.findViewById(R.id.txtMsg)).getText().toString());
        // The mask keeps only the horizontal relative bits, so vertical gravity on the row does
        // not affect the comparison. END marks the user's rows and START everyone else's.
        int side = ((LinearLayout) row).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        assertEquals(userSide ? Gravity.END : Gravity.START, side);
    }

    private int beeps() {
        int n = 0;
        // The notification sound as a DataSource, compared by equals with each recorded player's
        // source.
        DataSource sound = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI);
        for (ShadowMediaPlayer p : players) {
            // A player counts once it has started, and still counts after its 300 ms playback
            // completes. A player that was only prepared, or played another source, does not
            // count.
            if (sound.equals(p.getDataSource()) && (p.getState() == ShadowMediaPlayer.State.STARTED
                    || p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)) n++;
        }
        return n;
    }

    /** Runs the main looper (where the chat's tasks post their results) until cond holds. */
    private static void waitFor(String what, BooleanSupplier cond) {
        // Allows 30 seconds in all. Each round runs posted main-looper work, checks the condition
        // and sleeps 50 ms so background work can progress. A condition already true after the
        // first idle returns without sleeping.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrows an interrupt unchecked, since the caller's lambdas cannot throw checked
                // exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    /** The doctor's side of the consult: posts as the app does. */
    private static void post(String user, String text, String id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("user", user));
        params.add(new BasicNameValuePair("message", text));
        params.add(new BasicNameValuePair("uuid", id));
        // The server's reply is ignored. Tests observe the effect through the activity or through
        // held.
        new JSONParser().makeHttpRequest(BASE + "add2new.php", "POST", params);
    }

    /** Every message the stand-in holds for the consult, as its XML. */
    private static String held(String id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("past", "0"));
        params.add(new BasicNameValuePair("t", "1"));
        params.add(new BasicNameValuePair("uuid", id));
        // Returns the raw reply text, which the tests search for substrings. The past and t values
        // are fixed for every call.
        return new JSONParser().makeHttpRequest(BASE + "1new.php", "GET", params);
    }
}
