/*
 * Refreshes every instance of the home-screen widget from the local database. Each update reads
 * the last cycle's start date, the PREGNANT setting and the cycle length, and turns the date into
 * a count of elapsed local days. It then writes either that day count or a pregnancy figure into
 * the nuvola text view. The text turns red once the count passes the cycle length, and tapping it
 * opens SplashScreen; the result is pushed through AppWidgetManager for each id.
 */
package it.taldatro.igyno;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Widget extends AppWidgetProvider {
    /**
     * Replaced by a new helper on each onUpdate call; every query in the loop goes through it.
     */
    DatabaseHelper dbHelper;
    private static final String ACTION_CLICK = "ACTION_CLICK";
    public static final String WIDGETTAG = "iGyno Widget";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // createDataBase runs before any query; an IOException is only printed, so the loop below
        // still runs.
        dbHelper = new DatabaseHelper(context);
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Get all ids
        ComponentName thisWidget = new ComponentName(context,
                Widget.class);
        // The ids passed to onUpdate are not used; every instance of this provider is fetched and
        // refreshed instead.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds) {

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout);

            SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
            String UltimoCiclo = dbHelper.getDateLastCycle();
            String incinta = dbHelper.leggiSettings("PREGNANT");
            // The stored length must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            int LunghezzaCiclo = Integer.parseInt(dbHelper.getCycleLength());
            Date oggi = new Date();
            Date UltimoCiclo_date;
            // Stays 0 if the stored date fails to parse, so the text and colour below then work
            // from day 0.
            int difference = 0;
            try {
                UltimoCiclo_date = stringa_to_data.parse(UltimoCiclo);

                // Days elapsed since the start of the last cycle
                long oggi_date = (oggi.getTime() + TimeZone.getDefault().getOffset(oggi.getTime())) / 86400000;
                // Both values are whole days since the epoch (86400000 ms per day) in local time,
                // as the stored date is read at local midnight, so their difference counts
                // calendar days.
                long ultimociclo_date = (int) ((UltimoCiclo_date.getTime()
                        + TimeZone.getDefault().getOffset(UltimoCiclo_date.getTime())) / 86400000);
                long diff = oggi_date - ultimociclo_date;
                difference = (int) diff;
                Log.i("DIFFERENZA", Integer.toString(difference));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String TestoNuvola;
            if (UltimoCiclo.equals("0")) {
                TestoNuvola = context.getResources().getString(
                        R.string.nessun_ciclo);
                remoteViews.setTextViewText(R.id.nuvola, TestoNuvola);
            } else if (incinta.equals("1")) {
                // Example: 100 days elapsed with a 30-day cycle gives 280 - 100 + 1 + 2 = 183,
                // negated to -183 before display; each day of cycle length beyond 28 adds one.
                int preg = 280 - difference + 1 + (LunghezzaCiclo - 28);
                preg = -preg;
                TestoNuvola = Integer.toString(preg)
                        + " "
                        + context.getResources().getString(
                        R.string.gg);
                remoteViews.setTextViewText(R.id.nuvola, TestoNuvola);
            } else {
                TestoNuvola = Integer.toString(difference)
                        + context.getResources().getString(
                        R.string.esimo_giorno);
                remoteViews.setTextViewText(R.id.nuvola, TestoNuvola);
            }

            // Red only when difference - 1 exceeds the length: with a 28-day cycle, day 30 gives
            // 29 > 28 and turns red, while day 29 stays blue.
            if ((difference - 1) > LunghezzaCiclo) {
                remoteViews.setTextColor(R.id.nuvola, Color.parseColor("#FF0000"));
            } else {
                remoteViews.setTextColor(R.id.nuvola, Color.parseColor("#324F85"));
            }

            // Create an intent to launch SplashScreen
            Intent intent = new Intent(context, SplashScreen.class);
            // Request code 0 and flags 0 are used for every widget id.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, 0);


            // Register an onClickListener
            remoteViews.setOnClickPendingIntent(R.id.nuvola, pendingIntent);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }

    }
}
