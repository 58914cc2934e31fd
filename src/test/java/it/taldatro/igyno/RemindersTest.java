/*
 * Exercises, under Robolectric, how DatabaseHelper.notifiche schedules reminder alarms, how
 * elimina_notifiche cancels them, and what AlarmManagerBroadcastReceiver posts when an alarm
 * arrives. Each scheduling test stores settings with modificaSettings (the cycle start as yyyyMMdd
 * and the pill, ring, vitamin and patch flags), then calls notifiche. It then reads the shadow
 * AlarmManager, grouping alarms by their ONE_TIME code and comparing trigger times with local-time
 * offsets from today. Advice alarms (code 10) carry their text in TWO_TIME, which is checked
 * against the plist for the default locale. Receiver tests send the intent or fire an alarm, idle
 * the main looper, and read the notification by its id.
 */
package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/** DatabaseHelper.notifiche / elimina_notifiche and AlarmManagerBroadcastReceiver. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private Application app;
    private DatabaseHelper db;
    private ShadowAlarmManager alarms;
    /**
     * JUnit builds a new instance for each test, so this holds the locale as it was before the
     * current test; tearDown puts it back.
     */
    private final Locale savedLocale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        db.createDataBase();
        // Robolectric gives each test a fresh application, so this shadow starts with no alarms,
        // and the counts asserted below include only what the test scheduled.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        // Some tests switch the default locale to pick an advice file; without this reset, later
        // tests would read the wrong plist.
        Locale.setDefault(savedLocale);
    }

    /** Midnight of today + days, local time, plus hh:mm. */
    private static long at(int days, int hh, int mm) {
        // Seconds and milliseconds are zeroed, so the result is an exact minute mark. For example,
        // at(40, 9, 30) is 40 days from today at 09:30:00.000 local time, and assertAt absorbs
        // what the app keeps of "now".
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hh);
        c.set(Calendar.MINUTE, mm);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Gives the same yyyyMMdd form that CYCLE_LASTDATE is stored in; a negative days value
        // dates the cycle start in the past.
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** ONE_TIME code -> alarms carrying it, by trigger time. */
    private Map<String, List<ScheduledAlarm>> scheduled() {
        Map<String, List<ScheduledAlarm>> byCode = new HashMap<>();
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // The code is read back from the intent saved in the alarm's PendingIntent. An alarm
            // without the extra is grouped under a null key, which HashMap allows.
            String code = shadowOf(a.operation).getSavedIntent()
                    .getStringExtra(AlarmManagerBroadcastReceiver.ONE_TIME);
            byCode.computeIfAbsent(code, k -> new ArrayList<>()).add(a);
        }
        // Passing null sorts each list by ScheduledAlarm's natural order. Tests rely on this when
        // they index a list, as advice.get(i - 1) does for day i.
        for (List<ScheduledAlarm> l : byCode.values()) l.sort(null);
        return byCode;
    }

    /** Alarms counted from today keep the milliseconds of "now" (and the everyday ones add 1). */
    private static void assertAt(String what, long expected, long actual) {
        // The long overload of assertEquals has no tolerance, so both values are cast to double to
        // use the delta form.
        assertEquals(what, (double) expected, (double) actual, 1001.0);
    }

    private static void assertOneAt(Map<String, List<ScheduledAlarm>> byCode, String code, long when) {
        // Requires that the code was scheduled at all, and exactly once, before its time is
        // compared.
        assertEquals("alarms for " + code, 1, byCode.get(code).size());
        assertAt(code, when, byCode.get(code).get(0).triggerAtTime);
    }

    /** key -> text of the first dict of src/main/res/xml/<name>.xml, read apart from PListParser. */
    private static Map<String, String> plist(String name) throws Exception {
        // The XML is parsed directly with DOM, with the path relative to the working directory
        // (the module root), so the expected text does not depend on the app's own parser.
        Element dict = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/xml/" + name + ".xml"))
                .getElementsByTagName("dict").item(0);
        Map<String, String> map = new HashMap<>();
        String key = null;
        for (Node n = dict.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Each key element sets the key for the string that follows it. Whitespace text nodes
            // and other elements between them match neither name and are skipped.
            if (n.getNodeName().equals("key")) key = n.getTextContent();
            else if (n.getNodeName().equals("string")) map.put(key, n.getTextContent());
        }
        return map;
    }

    @Test
    public void notificheSetsTheCycleRemindersAndAdviceFromToday() throws Exception {
        // Italian selects the default consigli file, which is read as the expected text below.
        Locale.setDefault(Locale.ITALIAN);
        // The cycle starts today, so each reminder lands at its day offset from today; the offsets
        // in the comments below assume a 28-day cycle.
        db.modificaSettings("CYCLE_LASTDATE", day(0));

        db.notifiche();

        Map<String, List<ScheduledAlarm>> byCode = scheduled();
        assertOneAt(byCode, "1", at(40, 9, 30));   // forgotten period
        assertOneAt(byCode, "11", at(21, 12, 0));  // PMS: cycle length - 7
        assertOneAt(byCode, "2", at(8, 9, 0));     // fertile: 28 - 14 - 4 - 2
        assertOneAt(byCode, "3", at(26, 9, 0));    // period: 28 - 2
        assertOneAt(byCode, "4", at(12, 9, 0));    // ovulation: 28 - 14 - 2
        assertOneAt(byCode, "5", at(7, 9, 0));     // prevention
        // Six cycle reminders plus one advice alarm for each of days 1 to 34. No pill, ring, patch
        // or vitamin flag is set, so codes 6 to 9 are absent.
        assertEquals(6 + 34, alarms.getScheduledAlarms().size());

        Map<String, String> italian = plist("consigli");
        List<ScheduledAlarm> advice = byCode.get("10");
        for (int i = 1; i <= 34; i++) {
            ScheduledAlarm a = advice.get(i - 1);
            // The advice list is sorted, so entry i - 1 is the alarm for day i, at 09:45.
            assertAt("advice " + i, at(i, 9, 45), a.triggerAtTime);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(a.triggerAtTime);
            // Maps the 1-based day of the year into keys 1..97. For example, day 100 gives 99 % 97
            // + 1 = 3, and day 97 gives 97.
            int key = (c.get(Calendar.DAY_OF_YEAR) - 1) % 97 + 1;
            String text = shadowOf(a.operation).getSavedIntent()
                    .getStringExtra(AlarmManagerBroadcastReceiver.TWO_TIME);
            assertNotNull(text);
            assertEquals(italian.get(String.valueOf(key)), text);
        }
    }

    @Test
    public void remindersAlreadyPastAreNotSet() {
        // The cycle started 20 days ago, so a reminder at day offset d falls d - 20 days from
        // today.
        db.modificaSettings("CYCLE_LASTDATE", day(-20));

        db.notifiche();

        Map<String, List<ScheduledAlarm>> byCode = scheduled();
        // fertile (+8), ovulation (+12) and prevention (+7) lie in the past
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("1", "11", "3", "10")),
                byCode.keySet());
        // Period day 26 minus 20 days already gone leaves 6 days from today, at 09:00.
        assertOneAt(byCode, "3", at(6, 9, 0));
    }

    @Test
    public void adviceFollowsTheDeviceLanguage() throws Exception {
        db.modificaSettings("CYCLE_LASTDATE", day(0));
        // Japanese has no file of its own and is expected to fall back to the English advice.
        String[][] cases = {{"en", "consigli_en"}, {"ja", "consigli_en"}, {"de", "consigli_de"},
                {"es", "consigli_es"}, {"fr", "consigli_fr"}, {"ru", "consigli_ru"}};
        String italianFirst = plist("consigli").get("1");
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0]));
            db.notifiche();

            Map<String, String> expected = plist(c[1]);
            // Guards the test itself: if a language file matched the Italian text, a wrong locale
            // choice could still pass.
            assertNotEquals(italianFirst, expected.get("1"));
            for (ScheduledAlarm a : scheduled().get("10")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(a.triggerAtTime);
                String key = String.valueOf((cal.get(Calendar.DAY_OF_YEAR) - 1) % 97 + 1);
                assertEquals(c[0], expected.get(key), shadowOf(a.operation).getSavedIntent()
                        .getStringExtra(AlarmManagerBroadcastReceiver.TWO_TIME));
            }
        }
    }

    @Test
    public void pillPatchRingAndVitaminRemindersThenEliminaNotificheCancelsAll() {
        db.modificaSettings("CYCLE_LASTDATE", day(0));
        // The keys "1", "2" and "3" are setting names, labelled by the trailing comments; "1" as
        // the value switches each on.
        db.modificaSettings("PILL_NOTIFICATION", "1");
        db.modificaSettings("1", "1");   // ring
        db.modificaSettings("2", "1");   // multivitamin
        db.modificaSettings("3", "1");   // patch

        db.notifiche();

        Map<String, List<ScheduledAlarm>> byCode = scheduled();
        long nine = at(0, 9, 0);
        // Daily reminders start at the next 09:00. For example, a run at 10:15 expects tomorrow
        // 09:00, while a run at 08:00 expects today 09:00.
        long firstDaily = nine > System.currentTimeMillis() ? nine : nine + AlarmManager.INTERVAL_DAY;
        for (String daily : new String[]{"6", "7"}) {
            assertOneAt(byCode, daily, firstDaily);
            // Codes 6 and 7 are the multivitamin and pill reminders (see the text cases below),
            // repeating every INTERVAL_DAY.
            assertEquals(AlarmManager.INTERVAL_DAY, byCode.get(daily).get(0).interval);
        }
        // Day offsets from the cycle start, at 09:00. Each list is compared in trigger order, so
        // the j-th alarm must match the j-th offset.
        int[][] offsets = {{7, 14, 21, 28}, {21, 28, 49, 56}};   // patch "8", ring "9"
        String[] codes = {"8", "9"};
        for (int k = 0; k < 2; k++) {
            List<ScheduledAlarm> l = byCode.get(codes[k]);
            assertEquals(4, l.size());
            for (int j = 0; j < 4; j++) assertAt(codes[k], at(offsets[k][j], 9, 0), l.get(j).triggerAtTime);
        }
        // 6 cycle reminders + 2 daily + 4 patch + 4 ring + 34 advice = 50.
        assertEquals(6 + 2 + 8 + 34, alarms.getScheduledAlarms().size());

        db.elimina_notifiche();

        // Every alarm notifiche set, repeating ones included, must be gone after the cancel.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private Notification deliver(Intent alarm, int id) {
        app.sendBroadcast(alarm);
        // Robolectric delivers broadcasts through the paused main looper; without idling it, the
        // receiver would not have run and no notification would exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        assertNotNull("notification " + id, n);
        return n;
    }

    @Test
    public void eachCodePostsItsNotificationAndTapOpensTheMainScreen() throws Exception {
        // Each row is the ONE_TIME code, the notification id the receiver posts under, and the
        // expected text. Distinct ids let the notifications coexist.
        String[][] cases = {
                {"3", "10000", app.getString(R.string.ricordati_mestruazioni)},
                {"2", "15000", app.getString(R.string.ricordati_fertili)},
                {"1", "20000", app.getString(R.string.dimenticanza)},
                {"11", "60000", app.getString(R.string.pms)},
                {"5", "25000", app.getString(R.string.ricordati_prevenzione)},
                {"4", "30000", app.getString(R.string.ricordati_ovulazione)},
                {"6", "35000", app.getString(R.string.ricordati_multivitaminico)},
                {"7", "40000", app.getString(R.string.ricordati_pillola)},
                {"8", "45000", app.getString(R.string.ricordati_cerotto)},
                {"9", "50000", app.getString(R.string.ricordati_nuvaring)}};
        // The expected sound URI is built from the package name and the raw resource id.
        Uri sound = Uri.parse("android.resource://it.taldatro.igyno/" + R.raw.suono_notifica);

        for (String[] c : cases) {
            Notification n = deliver(new Intent(app, AlarmManagerBroadcastReceiver.class)
                    .putExtra(AlarmManagerBroadcastReceiver.ONE_TIME, c[0]), Integer.parseInt(c[1]));
            assertEquals("iGyno", n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(c[0], c[2], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(sound, n.sound);
            assertNotNull(app.getResources().openRawResource(R.raw.suono_notifica));

            // Sending the tap intent and idling queues the activity start that
            // getNextStartedActivity then reads.
            n.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(Taldatro_orchidea.class.getName(), opened.getComponent().getClassName());
            assertEquals(c[2], opened.getStringExtra("NotificationMessage"));
        }
        // After all deliveries, the latest wake lock the receiver took has been released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Code 10 takes its text from the TWO_TIME extra rather than from a string resource, and
        // posts under id 55000.
        Notification advice = deliver(new Intent(app, AlarmManagerBroadcastReceiver.class)
                .putExtra(AlarmManagerBroadcastReceiver.ONE_TIME, "10")
                .putExtra(AlarmManagerBroadcastReceiver.TWO_TIME, "Bevi molta acqua."), 55000);
        assertEquals("Bevi molta acqua.", advice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(sound, advice.sound);
    }

    @Test
    public void theFiveSecondAlarmFiresAndShowsNothing() {
        new AlarmManagerBroadcastReceiver().SetAlarm(app);

        // SetAlarm is the only scheduling call in this test, so the first alarm is the repeating
        // one it set.
        ScheduledAlarm repeating = alarms.getScheduledAlarms().get(0);
        assertEquals(5000, repeating.interval);
        alarms.fireAlarm(repeating);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver runs for this alarm's intent but posts nothing, and it still releases its
        // wake lock.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aScheduledPeriodAlarmFiresItsNotification() {
        db.modificaSettings("CYCLE_LASTDATE", day(0));
        db.notifiche();

        // Firing the stored alarm delivers the exact intent notifiche saved, so this checks that
        // intent end to end rather than one built by the test.
        ScheduledAlarm period = scheduled().get("3").get(0);
        alarms.fireAlarm(period);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.ricordati_mestruazioni), shadowOf(nm).getNotification(10000)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
