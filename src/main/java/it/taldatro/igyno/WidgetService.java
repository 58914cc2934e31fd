/*
 * Performs the same widget refresh as the widget provider, but as a started service. The starting
 * intent supplies the widget ids in its AppWidgetManager.EXTRA_APPWIDGET_IDS extra. Each id gets a
 * freshly built view with the day count or pregnancy figure, the colour and the SplashScreen tap
 * action. The service stops itself once all listed ids are updated. It opens its own database
 * helper on each start, and binding is not supported.
 */
package it.taldatro.igyno;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class WidgetService extends Service {
    DatabaseHelper dbHelper;
    public static final String CURRENTMOOD = "CurrentMood";
    public static final String UPDATEMOOD = "UpdateMood";

    @Override
    public void onStart(Intent intent, int startId)
    {
        // A new helper on each start; createDataBase must run before the queries below, and an
        // IOException is only printed.
        dbHelper = new DatabaseHelper(this);
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only these ids are updated; the starting intent must carry this int array, since the
        // loop reads it directly.
        int[] allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        AppWidgetManager widgetMan = AppWidgetManager.getInstance(this);
        for(int Id:allWidgetIds){
            RemoteViews view = new RemoteViews(
                    this.getPackageName(),
                    R.layout.widget_layout
            );

            SimpleDateFormat stringa_to_data = new SimpleDateFormat("yyyyMMdd");
            String UltimoCiclo = dbHelper.getDateLastCycle();
            String incinta = dbHelper.leggiSettings("PREGNANT");
            int LunghezzaCiclo = Integer.parseInt(dbHelper.getCycleLength());
            Date oggi=new Date();
            Date UltimoCiclo_date;
            // Left at 0 when the date string does not parse.
            int difference=0;
            try {
                UltimoCiclo_date = stringa_to_data.parse(UltimoCiclo);

                // Days elapsed since the start of the last cycle
                long oggi_date = (oggi.getTime() + TimeZone.getDefault().getOffset(oggi.getTime())) / (86400000);
                // These are local day counts since the epoch, so subtracting them gives the number
                // of elapsed days.
                long ultimociclo_date = (int) ((UltimoCiclo_date.getTime()
                        + TimeZone.getDefault().getOffset(UltimoCiclo_date.getTime())) / (86400000));
                long diff = oggi_date-ultimociclo_date;
                difference = (int) diff;
                Log.i("DIFFERENZA", Integer.toString(difference));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String TestoNuvola;
            if (UltimoCiclo.equals("0")) {
                TestoNuvola = this.getResources().getString(R.string.nessun_ciclo);
                view.setTextViewText(R.id.nuvola, TestoNuvola);
            }
            else if(incinta.equals("1")){
                // Example: 100 days elapsed with a 28-day cycle gives 280 - 100 + 1 + 0 = 181,
                // shown as -181 followed by a space and the gg string.
                int preg= 280-difference +1+(LunghezzaCiclo-28);
                preg=-preg;
                TestoNuvola = Integer.toString(preg)+" "+this.getResources().getString(R.string.gg);
                view.setTextViewText(R.id.nuvola, TestoNuvola);
            }
            else {
                TestoNuvola = Integer.toString(difference) + this.getResources().getString(R.string.esimo_giorno);
                view.setTextViewText(R.id.nuvola, TestoNuvola);
            }

            // With a 30-day cycle, difference 32 gives 31 > 30 and shows red, while difference 31
            // stays blue.
            if ((difference - 1) > LunghezzaCiclo ) {
                view.setTextColor(R.id.nuvola, Color.parseColor("#FF0000"));
            } else {
                view.setTextColor(R.id.nuvola, Color.parseColor("#324F85"));
            }

            // Create an intent to launch SplashScreen
            Intent intent1 = new Intent(this, SplashScreen.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent1, 0);


            // Register an onClickListener
            view.setOnClickPendingIntent(R.id.nuvola, pendingIntent);

            widgetMan.updateAppWidget(Id, view);
        }
        // Stops the service after every listed widget is updated, so each start handles one batch
        // of ids.
        stopSelf();
    }
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
