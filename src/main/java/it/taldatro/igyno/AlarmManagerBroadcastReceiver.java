/*
 * Schedules reminder alarms through AlarmManager and, when one fires, turns its string code into a
 * notification with sound that reopens Taldatro_orchidea. Each scheduling method puts a code under
 * the ONE_TIME extra, plus the advice text under TWO_TIME for advice, into a broadcast Intent
 * aimed back at this receiver. It wraps that Intent in a PendingIntent keyed by a request code and
 * registers it. onReceive later reads those extras and picks the matching branch. Schedulers other
 * than SetAlarm and setOnetimeTimer2 first cancel any alarm and PendingIntent under the same
 * request code, so calling them again replaces the reminder; codes 0, 1 and 2 are fixed by
 * SetAlarm, setPeriodoFertileNotification and setOnetimeTimer2, and the others take the caller's
 * id.
 */
package it.taldatro.igyno;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Holds no instance fields, so a freshly created instance schedules and cancels the same alarms as
 * any other; turnOFF and prepareIntent are static and need no instance at all.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extra key for the notification-type code, a String from "1" to "11" (or "false" from
     * SetAlarm); onReceive compares it with equals, so the code must be sent as a String and not
     * as an int.
     */
    public static final String ONE_TIME = "onetime";
    /**
     * Extra key for the advice text; only setNotification_consigli sets it, and only the "10"
     * branch reads it.
     */
    public static final String TWO_TIME = "twotime";


    /**
     * Runs on each fired alarm: it reads the code and walks an if-else chain in which each code
     * has its own string resource and fixed notification id; a code that matches no branch posts
     * nothing. Every branch except "10" has the same shape: build a tap Intent carrying the text,
     * wrap it in a PendingIntent, build the notification and post it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Paired with WakeLocker.release at the end of this method; every path that ends normally
        // passes through both calls.
        WakeLocker.acquire(context.getApplicationContext());
        // Every alarm scheduled in this class sets this extra, and the chain below calls equals on
        // it directly, so the extra must be present.
        String notifica = intent.getStringExtra(ONE_TIME);
        // Null unless the alarm came from setNotification_consigli.
        String consiglio = intent.getStringExtra(TWO_TIME);
        // Starting value only; each branch that posts a notification assigns its own text before
        // use.
        String mis_testo = context.getString(R.string.ricordati_mestruazioni);
        if(notifica.equals("3")){  //Settimana Mestruale

            mis_testo = context.getString(R.string.ricordati_mestruazioni);

            // CLEAR_TOP together with SINGLE_TOP brings a running Taldatro_orchidea forward and
            // delivers the Intent to it instead of stacking a new copy; the message travels under
            // the NotificationMessage extra.
            Intent intent1 = new Intent(context, Taldatro_orchidea.class); //al click della notifica apre l'applicazione
            intent1.putExtra("NotificationMessage", mis_testo); //al click della notifica apre l'applicazione
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //al click della notifica apre l'applicazione

            Random generator = new Random();
            // The random request code, from 0 to 543253, sets this PendingIntent apart from those
            // of earlier notifications, because extras do not count when the system matches
            // PendingIntents; under a shared code, FLAG_UPDATE_CURRENT would overwrite the older
            // notification's NotificationMessage.
            int i = generator.nextInt(543254); //al click della notifica apre l'applicazione

            PendingIntent pendingIntent = PendingIntent.getActivity(context, i, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            // BigTextStyle lets the long reminder expand to its full text while setContentText
            // gives the collapsed line; setAutoCancel removes the notification on tap; the sound
            // is a raw resource addressed by an android.resource URI built from the package name.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("iGyno")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mis_testo))
                    .setContentText(mis_testo)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.suono_notifica));

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Each code has a fixed id: "3" 10000, "2" 15000, "1" 20000, "11" 60000, "5" 25000,
            // "4" 30000, "6" 35000, "7" 40000, "8" 45000, "9" 50000, "10" 55000. A repeat of the
            // same code replaces the notification still on screen, while different codes stack
            // side by side.
            mNotificationManager.notify(10000, mBuilder.build());


        } else if(notifica.equals("2")){ //Settimana Fertile


            // Code "2" is the one that setPeriodoFertileNotification and setOnetimeTimer2 send.
            mis_testo = context.getString(R.string.ricordati_fertili);

            Intent intent1 = new Intent(context, Taldatro_orchidea.class); //al click della notifica apre l'applicazione
            intent1.putExtra("NotificationMessage", mis_testo); //al click della notifica apre l'applicazione
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //al click della notifica apre l'applicazione

            Random generator = new Random();
            int i = generator.nextInt(543254); //al click della notifica apre l'applicazione

            PendingIntent pendingIntent = PendingIntent.getActivity(context, i, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("iGyno")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mis_testo))
                    .setContentText(mis_testo)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.suono_notifica));



            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(15000, mBuilder.build());


        } else if(notifica.equals("1")){ //Dimenticanza

            // Code "1" is reached only by exact match; equals compares whole strings, so "10" and
            // "11" never land here.
            mis_testo = context.getString(R.string.dimenticanza);

            Intent intent1 = new Intent(context, Taldatro_orchidea.class); //al click della notifica apre l'applicazione
            intent1.putExtra("NotificationMessage", mis_testo); //al click della notifica apre l'applicazione
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //al click della notifica apre l'applicazione

            Random generator = new Random();
            int i = generator.nextInt(543254); //al click della notifica apre l'applicazione

            PendingIntent pendingIntent = PendingIntent.getActivity(context, i, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("iGyno")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mis_testo))
                    .setContentText(mis_testo)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                     .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.suono_notifica));


            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(20000, mBuilder.build());

        } else if(notifica.equals("11")){ //PMS

            // Checked after "1", which is safe because equals needs the whole string to match, so
            // "11" cannot be caught by the "1" test above.
            mis_testo = context.getString(R.string.pms);

            Intent intent1 = new Intent(context, Taldatro_orchidea.class); //al click della notifica apre l'applicazione
            intent1.putExtra("NotificationMessage", mis_testo); //al click della notifica apre l'applicazione
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //al click della notifica apre l'applicazione

            Random generator = new Random();
            int i = generator.nextInt(543254); //al click della notifica apre l'applicazione

            PendingIntent pendingIntent = PendingIntent.getActivity(context, i, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("iGyno")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mis_testo))
                    .setContentText(mis_testo)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.suono_notifica));



            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(60000, mBuilder.build());




        } else if(notifica.equals("5")){ //PREVENZIONE

            // Codes "5" to "9" reach the screen only through setNotification or
            // setNotification_everyday, which pass the caller's codice through unchanged.
            mis_testo = context.getString(R.string.ricordati_prevenzione);

            Intent intent1 = new Intent(context, Taldatro_orchidea.class); //al click della notifica apre l'applicazione
            intent1.putExtra("NotificationMessage", mis_testo); //al click della notifica apre l'applicazione
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //al click della notifica apre l'applicazione

            Random generator = new Random();
            int i = generator.nextInt(543254); //al click della notifica apre l'applicazione

            PendingIntent pendingIntent = PendingIntent.getActivity(context, i, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("iGyno")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mis_testo))
                    .setContentText(mis_testo)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.suono_notifica));


            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(25000, mBuilder.build());




        } else if(notifica.equals("4")){ //OVULAZIONE

            // Same steps as the other branches; only the string resource and the notification id
            // 30000 differ.
            mis_testo = context.getString(R.string.ricordati_ovulazione);

            Intent intent1 = new Intent(context, Taldatro_orchidea.class); //al click della notifica apre l'applicazione
            intent1.putExtra("NotificationMessage", mis_testo); //al click della notifica apre l'applicazione
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //al click della notifica apre l'applicazione

            Random generator = new Random();
            int i = generator.nextInt(543254); //al click della notifica apre l'applicazione

            PendingIntent pendingIntent = PendingIntent.getActivity(context, i, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("iGyno")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mis_testo))
                    .setContentText(mis_testo)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.suono_notifica));


            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(30000, mBuilder.build());



        } else if(notifica.equals("6")){ //PRENDI MULTIVITAMINICO


            mis_testo = context.getString(R.string.ricordati_multivitaminico);

            Intent intent1 = new Intent(context, Taldatro_orchidea.class); //al click della notifica apre l'applicazione
            intent1.putExtra("NotificationMessage", mis_testo); //al click della notifica apre l'applicazione
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //al click della notifica apre l'applicazione

            Random generator = new Random();
            int i = generator.nextInt(543254); //al click della notifica apre l'applicazione

            PendingIntent pendingIntent = PendingIntent.getActivity(context, i, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("iGyno")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mis_testo))
                    .setContentText(mis_testo)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.suono_notifica));


            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(35000, mBuilder.build());



        } else if(notifica.equals("7")){ //PRENDI PILLOLA



            mis_testo = context.getString(R.string.ricordati_pillola);

            Intent intent1 = new Intent(context, Taldatro_orchidea.class); //al click della notifica apre l'applicazione
            intent1.putExtra("NotificationMessage", mis_testo); //al click della notifica apre l'applicazione
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //al click della notifica apre l'applicazione

            Random generator = new Random();
            int i = generator.nextInt(543254); //al click della notifica apre l'applicazione

            PendingIntent pendingIntent = PendingIntent.getActivity(context, i, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("iGyno")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mis_testo))
                    .setContentText(mis_testo)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.suono_notifica));


            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(40000, mBuilder.build());




        }else if(notifica.equals("8")){ //PRENDI CEROTTO



            mis_testo = context.getString(R.string.ricordati_cerotto);

            Intent intent1 = new Intent(context, Taldatro_orchidea.class); //al click della notifica apre l'applicazione
            intent1.putExtra("NotificationMessage", mis_testo); //al click della notifica apre l'applicazione
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //al click della notifica apre l'applicazione

            Random generator = new Random();
            int i = generator.nextInt(543254); //al click della notifica apre l'applicazione

            PendingIntent pendingIntent = PendingIntent.getActivity(context, i, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("iGyno")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mis_testo))
                    .setContentText(mis_testo)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.suono_notifica));


            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(45000, mBuilder.build());




        }else if(notifica.equals("9")){ //PRENDI NUVARING



            mis_testo = context.getString(R.string.ricordati_nuvaring);

            Intent intent1 = new Intent(context, Taldatro_orchidea.class); //al click della notifica apre l'applicazione
            intent1.putExtra("NotificationMessage", mis_testo); //al click della notifica apre l'applicazione
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //al click della notifica apre l'applicazione

            Random generator = new Random();
            int i = generator.nextInt(543254); //al click della notifica apre l'applicazione

            PendingIntent pendingIntent = PendingIntent.getActivity(context, i, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("iGyno")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mis_testo))
                    .setContentText(mis_testo)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.suono_notifica));



            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(50000, mBuilder.build());



        } else if(notifica.equals("10")){ //CONSIGLIO
            // The text comes from the TWO_TIME extra instead of a resource, so this branch shows
            // whatever string setNotification_consigli stored.
            mis_testo = consiglio;

            Intent intent2 = new Intent(context, Taldatro_orchidea.class); //al click della notifica apre l'applicazione
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //al click della notifica apre l'applicazione
            // Unlike the other branches, request code 0 with flags 0 means that a matching
            // PendingIntent that already exists is returned unchanged, and this tap Intent carries
            // no NotificationMessage extra.
            PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, 0);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("iGyno")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mis_testo))
                    .setContentText(mis_testo)
                    .setContentIntent(pendingIntent2)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.suono_notifica));

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The advice id 55000 is shared by all advice, so a new advice notification replaces
            // the one still shown.
            mNotificationManager.notify(55000, mBuilder.build());


        }


        // Reached after any branch, including when no code matched.
        WakeLocker.release();
    }
    /**
     * Chooses the small icon by API level: from Lollipop (API 21) on it returns the white
     * drawable, and on earlier versions the regular one.
     */
    public int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP); //per impostare icona notifica
        return useWhiteIcon ? R.drawable.ic_notification_white : R.drawable.ic_notification; //per impostare icona notifica
    }


    /**
     * Fires immediately and then every 1000 * 5 = 5000 ms until CancelAlarm runs. It uses request
     * code 0. Its code "false" is a String, as onReceive reads it, and matches no branch.
     */
    public void SetAlarm(Context context) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
        i.putExtra(ONE_TIME, Boolean.FALSE.toString());
        // Request code 0 with an Intent that has no action is exactly what CancelAlarm rebuilds to
        // find and stop this repeating alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 5,pi);
    }

    /**
     * Cancels the alarms under request codes 0 and 1, that is, those of SetAlarm and
     * setPeriodoFertileNotification, by rebuilding bare Intents; extras are ignored in
     * PendingIntent matching, so these match the scheduled ones whatever code they carried. Alarms
     * from setOnetimeTimer2, or from schedulers given any other id, are left running.
     */
    public void CancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        Intent intent1 = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent sender1 = PendingIntent.getBroadcast(context, 1, intent1, 0);
        AlarmManager alarmManager1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager1.cancel(sender1);
    }

    /**
     * Schedules one code "2" alarm at datanotifica under the fixed request code 1, replacing any
     * earlier one under that code; a date that is not after now schedules nothing, though the
     * earlier alarm is still cancelled first.
     */
    public void setPeriodoFertileNotification(Context context, Date datanotifica) {
        Intent intentlocal = new Intent(context, AlarmManagerBroadcastReceiver.class);
        // The bare Intent matches the scheduled one because extras are ignored in matching. Both
        // the alarm and the PendingIntent are cancelled because getBroadcast with flags 0 would
        // otherwise hand back the old PendingIntent with its old extras.
        PendingIntent pilocal = PendingIntent.getBroadcast(context, 1, intentlocal, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pilocal);
        pilocal.cancel();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datanotifica);

        //check if the time is in the past. If yes, do nothing
        if (calendar.getTimeInMillis()>System.currentTimeMillis()) {
            // Prints the trigger time to standard output; the schedule does not depend on this
            // output.
            System.out.format("DATA NOTIFICA:  %s\n",
                    calendar.getTime());
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
            i.putExtra(ONE_TIME, "2"); //passo al Receiver la tipologia di notifica
            PendingIntent pi = PendingIntent.getBroadcast(context, 1, i, 0);
            // set fires once; from API 19 on, the system may defer it slightly so it can batch
            // alarms together.
            am.set(AlarmManager.RTC_WAKEUP, (calendar.getTimeInMillis()),pi);

        }
    }



    /**
     * Builds the PendingIntent that turnOFF cancels. Setting the action to the id makes the id
     * part of Intent matching as well as of the request code.
     */
    private static PendingIntent prepareIntent(Context context, long event_id, String codice){
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.setAction(String.valueOf(event_id));
        intent.putExtra(ONE_TIME, codice); //passo al Receiver la tipologia di notifica
        // The (int) cast keeps the low 32 bits of the id, so 4294967297 becomes 1.
        // FLAG_CANCEL_CURRENT invalidates any existing matching PendingIntent before it creates a
        // new one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, (int) event_id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return alarmIntent;
    }

    /**
     * Cancels the alarm registered under a PendingIntent equal to the one prepareIntent builds,
     * then builds a fresh one and cancels it, so nothing stays live under that action and request
     * code. codice only fills an extra and plays no part in matching.
     */
    public static void turnOFF(Context context, long event_id, String codice) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(prepareIntent(context, event_id, codice));
        prepareIntent(context, event_id, codice).cancel();
    }



    /**
     * General one-shot scheduler: the caller's id becomes the request code, so a second call with
     * the same id replaces the earlier reminder, while different ids exist side by side. A date
     * that is now or past only cancels.
     */
    public void setNotification(Context context, Date datanotifica, long id_notifica, String codice) {
        Intent intentlocal = new Intent(context, AlarmManagerBroadcastReceiver.class);
        // The (int) cast drops the high bits of id_notifica; for example, 4294967296 maps to
        // request code 0, the same slot that SetAlarm uses.
        PendingIntent pilocal = PendingIntent.getBroadcast(context, (int) id_notifica, intentlocal, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pilocal);
        // Cancelling the PendingIntent itself lets the getBroadcast below create a new one
        // carrying the new codice instead of reusing the old extras.
        pilocal.cancel();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datanotifica);

        //check if the time is in the past. If yes, do nothing
        if (calendar.getTimeInMillis()> System.currentTimeMillis()) {
            System.out.format("DATA NOTIFICA:  %s\n",
                    calendar.getTime());
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
            i.putExtra(ONE_TIME, codice); //passo al Receiver la tipologia di notifica
            // Flags 0 are enough here because the cancel above has removed any earlier
            // PendingIntent under this request code.
            PendingIntent pi = PendingIntent.getBroadcast(context, (int) id_notifica, i, 0);

            am.set(AlarmManager.RTC_WAKEUP, (calendar.getTimeInMillis()),pi);

        }
    }

    /**
     * Same as setNotification but also stores the advice text under TWO_TIME; it pairs with codice
     * "10", the only branch that shows that text.
     */
    public void setNotification_consigli(Context context, Date datanotifica, long id_notifica, String codice, String consiglio) {
        Intent intentlocal = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent pilocal = PendingIntent.getBroadcast(context, (int) id_notifica, intentlocal, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pilocal);
        // As in setNotification, this cancel lets the new advice text replace the old one instead
        // of being dropped in favour of the existing extras.
        pilocal.cancel();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datanotifica);

        //check if the time is in the past. If yes, do nothing
        if (calendar.getTimeInMillis()> System.currentTimeMillis()) {
            System.out.format("DATA NOTIFICA:  %s\n",
                    calendar.getTime());
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
            i.putExtra(ONE_TIME, codice); //passo al Receiver la tipologia di notifica
            i.putExtra(TWO_TIME, consiglio); //passo al Receiver il tipo di messaggio di testo
            PendingIntent pi = PendingIntent.getBroadcast(context, (int) id_notifica, i, 0);

            am.set(AlarmManager.RTC_WAKEUP, (calendar.getTimeInMillis()),pi);

        }
    }

    /**
     * Repeats daily from datanotifica. Since API 19 repeating alarms are inexact, so delivery
     * time can drift.
     */
    public void setNotification_everyday(Context context, Date datanotifica, long id_notifica, String codice) {
        // Cancelling first lets this daily series replace any one-shot or repeating alarm already
        // under the same request code.
        Intent intentlocal = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent pilocal = PendingIntent.getBroadcast(context, (int) id_notifica, intentlocal, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pilocal);
        pilocal.cancel();



        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datanotifica);

        //if the time is in the past, start the daily repetition one day later
        if (calendar.getTimeInMillis()> System.currentTimeMillis()) {
            System.out.format("DATA NOTIFICA:  %s\n",
                    calendar.getTime());
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
            i.putExtra(ONE_TIME, codice); //passo al Receiver la tipologia di notifica
            PendingIntent pi = PendingIntent.getBroadcast(context, (int) id_notifica, i, 0);
            // INTERVAL_DAY is 86400000 ms, so the alarm comes back every 24 hours from the first
            // trigger.
            am.setRepeating(AlarmManager.RTC_WAKEUP, (calendar.getTimeInMillis()), AlarmManager.INTERVAL_DAY,pi);

        } else {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
            i.putExtra(ONE_TIME, codice); //passo al Receiver la tipologia di notifica
            PendingIntent pi = PendingIntent.getBroadcast(context, (int) id_notifica, i, 0);
            // Example: with datanotifica today at 08:00 and now 10:00, the first firing is
            // tomorrow at 08:00:00.001 and then every 24 hours. The shift is one day only, so a
            // datanotifica two or more days back still gives a start in the past, and the system
            // delivers a repeating alarm with a past start right away.
            am.setRepeating(AlarmManager.RTC_WAKEUP, (calendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY+1), AlarmManager.INTERVAL_DAY,pi);
        }
    }


    /**
     * Fires a code "2" notification once, 10 * 1000 = 10000 ms after the call, under request code
     * 2. It does not cancel first; with flags 0 a second call reuses the existing PendingIntent,
     * and set on the same PendingIntent replaces the earlier alarm time.
     */
    public void setOnetimeTimer2(Context context){
        AlarmManager am2=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
        i.putExtra(ONE_TIME, "2"); //passo al Receiver la tipologia di notifica
        PendingIntent pi = PendingIntent.getBroadcast(context, 2, i, 0);
        am2.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (10 * 1000), pi);
    }
}
