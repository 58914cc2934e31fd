/*
 * Renders each day cell of a Caldroid month grid. It picks a background and text color from the
 * disabled, selected and today state held by the base CaldroidGridAdapter. It then overlays icons
 * chosen by matching the day, as a zero-padded year-month-day string, against the lists in
 * extraData. Icons sit in fixed slots: a main event slot, a sex slot, a slot shared by
 * contraceptive and test-result entries, a journal slot, a backdrop and a today marker. Every slot
 * is hidden first and shown again only when a list matches, so recycled cells never keep another
 * day's look.
 */
package it.taldatro.igyno;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Works on fields inherited from the base adapter: datetimeList, month, minDateTime, maxDateTime,
 * disableDates, selectedDates and extraData, all filled through the constructor below.
 */
public class CaldroidSampleCustomAdapter extends CaldroidGridAdapter {

    public CaldroidSampleCustomAdapter(Context context, int month, int year,
            HashMap<String, Object> caldroidData,
            HashMap<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cellView = convertView;

        // For reuse
        if (convertView == null) {
            // A new cell is inflated only when no recycled view is given; passing null as parent
            // means the layout root's own layout parameters are not applied.
            cellView = inflater.inflate(R.layout.calendar_item, null);
        }

        TextView tv1 = (TextView) cellView.findViewById(R.id.tv1);
        // Default date color; disabled, selected, marked, adjacent-month and today cells replace
        // it further down.
        tv1.setTextColor(Color.parseColor("#4563a1"));

        // position indexes the base adapter's list of every date in the visible grid, including
        // the days shown from the previous and next months.
        DateTime dateTime = this.datetimeList.get(position);

        Resources resources = context.getResources();

        // Both flags end up true only for a day that is neither disabled nor selected; together
        // they gate the default text color and the final background and today styling, so disabled
        // and selected looks are not painted over.
        boolean shouldResetDisabledView = false;
        boolean shouldResetSelectedView = false;

        // Customize for disabled dates and date outside min/max dates
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {

            tv1.setTextColor(CaldroidFragment.disabledTextColor);
            // -1 means the fragment has no custom disabled drawable, so the bundled disable_cell
            // background is used instead.
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                cellView.setBackgroundResource(R.drawable.disable_cell);
            } else {
                cellView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }

            // Today keeps a bordered background even when disabled
            if (dateTime.equals(getToday())) {
                cellView.setBackgroundResource(R.drawable.red_border_gray_bg);
            }
        } else {
            shouldResetDisabledView = true;
        }

        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            // Selection is applied after the disabled styling, so a day that is both disabled and
            // selected ends with the sky blue background and black text.
            cellView.setBackgroundColor(resources
                    .getColor(R.color.caldroid_sky_blue));

            tv1.setTextColor(Color.BLACK);
        } else {
            shouldResetSelectedView = true;
        }

        ImageView iw = (ImageView) cellView
                .findViewById(R.id.date_icon);
        ImageView iw2 = (ImageView) cellView
                .findViewById(R.id.date_icon2);
        ImageView iw5 = (ImageView) cellView
                .findViewById(R.id.date_icon5);
        ImageView iw3 = (ImageView) cellView
                .findViewById(R.id.date_icon3);
        ImageView iw4 = (ImageView) cellView
                .findViewById(R.id.date_icon4);
        ImageView iw_today = (ImageView) cellView
                .findViewById(R.id.date_icon_today);
        // iw_today is hidden too, so a reused cell that showed today does not keep its icon on a
        // selected or disabled day; the today block at the end shows it again.
        iw_today.setVisibility(View.INVISIBLE);
        iw.setVisibility(View.INVISIBLE);
        iw2.setVisibility(View.INVISIBLE);
        iw3.setVisibility(View.INVISIBLE);
        iw4.setVisibility(View.INVISIBLE);
        iw5.setVisibility(View.INVISIBLE);


        // Date lists passed in through extraData
        ArrayList<String> dateCiclo = (ArrayList<String>) extraData.get("date_ciclo");
        ArrayList<String> dateFemmina = (ArrayList<String>) extraData.get("date_femmina");
        ArrayList<String> dateMaschio = (ArrayList<String>) extraData.get("date_maschio");
        ArrayList<String> dateOvulazione = (ArrayList<String>) extraData.get("date_ovulazione");
        ArrayList<String> datePrevenzione = (ArrayList<String>) extraData.get("date_prevenzione");
        ArrayList<String> dateTestGravidanza = (ArrayList<String>) extraData.get("date_testgravidanza");

        ArrayList<String> dateSex = (ArrayList<String>) extraData.get("date_sex");
        ArrayList<String> dateSexProtected = (ArrayList<String>) extraData.get("date_sex_protected");
        ArrayList<String> dateJournals = (ArrayList<String>) extraData.get("date_journals");

        ArrayList<String> datePillola = (ArrayList<String>) extraData.get("date_pillola");
        ArrayList<String> dateCerotto = (ArrayList<String>) extraData.get("date_cerotto");
        ArrayList<String> dateAnello = (ArrayList<String>) extraData.get("date_anello");

        // mode is a list of flag strings; the code below only checks whether it contains "0", "1"
        // or "2".
        ArrayList<String> mode = (ArrayList<String>) extraData.get("mode");

        ArrayList<String> dateOvulazioneNeg = (ArrayList<String>) extraData.get("date_ovulazione_neg");
        ArrayList<String> dateOvulazionePos = (ArrayList<String>) extraData.get("date_ovulazione_pos");
        ArrayList<String> dateGravidanzaNeg = (ArrayList<String>) extraData.get("date_gravidanza_neg");
        ArrayList<String> dateGravidanzaPos = (ArrayList<String>) extraData.get("date_gravidanza_pos");
        ArrayList<String> datePrevisioneGravidanza = (ArrayList<String>) extraData.get("date_previsione_gravidanza");

        // Month and day are padded to two digits but the year is not, so month 3 and day 7 give
        // "-03-07" after the year; list entries must match this text exactly.
        String currentDate = dateTime.getYear()+"-"+String.format("%02d", dateTime.getMonth())+"-"+String.format("%02d", dateTime.getDay());

        // The main slot iw takes only the first list that matches, in this order: cycle,
        // prevention, pregnancy test, female, male, ovulation, pregnancy forecast. A day found in
        // several lists shows just the earliest.
        if (dateCiclo.contains(currentDate)) {
            iw.setImageResource(R.drawable.sangue);
            iw.setVisibility(View.VISIBLE);
        } else if (datePrevenzione.contains(currentDate)) {
            iw.setImageResource(R.drawable.breast2);
            iw.setVisibility(View.VISIBLE);
        } else if (dateTestGravidanza.contains(currentDate)) {
            // When mode contains "1", a test day shows no main icon, and the chain still stops
            // here, so the later lists are not checked for that day.
            if (!mode.contains("1")) {
                iw.setImageResource(R.drawable.test);
                iw.setVisibility(View.VISIBLE);
            }
        } else if (dateFemmina.contains(currentDate)) {
            // Mode is tested in the order "0", "2", "1", so a mode holding both "0" and "2" shows
            // the female icon rather than divieto; with none of the three, nothing is shown.
            if(mode.contains("0")) {
                iw.setImageResource(R.drawable.femmina);
                iw.setVisibility(View.VISIBLE);
                // iw4 gets no image here, so it shows whatever the layout gives it, with the date
                // text turned white on top.
                iw4.setVisibility(View.VISIBLE);
                tv1.setTextColor(Color.parseColor("#FFFFFF"));
            } else if(mode.contains("2")) {
                iw.setImageResource(R.drawable.divieto);
                iw.setVisibility(View.VISIBLE);
                iw4.setVisibility(View.VISIBLE);
                tv1.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (mode.contains("1")) {
                iw.setImageResource(R.drawable.femmina);
                iw.setVisibility(View.VISIBLE);
                iw4.setVisibility(View.VISIBLE);
                tv1.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } else if (dateMaschio.contains(currentDate)) {
            // Same mode rules as the female branch, with the male icon.
            if(mode.contains("0")) {
                iw.setImageResource(R.drawable.maschio);
                iw.setVisibility(View.VISIBLE);
                iw4.setVisibility(View.VISIBLE);
                tv1.setTextColor(Color.parseColor("#FFFFFF"));
            } else if(mode.contains("2")) {
                iw.setImageResource(R.drawable.divieto);
                iw.setVisibility(View.VISIBLE);
                iw4.setVisibility(View.VISIBLE);
                tv1.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (mode.contains("1")) {
                iw.setImageResource(R.drawable.maschio);
                iw.setVisibility(View.VISIBLE);
                iw4.setVisibility(View.VISIBLE);
                tv1.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } else if (dateOvulazione.contains(currentDate)) {
            // Ovulation and pregnancy forecast ignore mode and always show their icon with the iw4
            // backdrop and white text.
            iw.setImageResource(R.drawable.ovulazione2);
            iw.setVisibility(View.VISIBLE);
            iw4.setVisibility(View.VISIBLE);
            tv1.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (datePrevisioneGravidanza.contains(currentDate)) {
            iw.setImageResource(R.drawable.pregnancy);
            iw.setVisibility(View.VISIBLE);
            iw4.setVisibility(View.VISIBLE);
            tv1.setTextColor(Color.parseColor("#FFFFFF"));

        } else {
            // These views are already hidden. This branch also puts back the default text color,
            // except on a disabled or selected day, which keeps the color set above.
            iw.setVisibility(View.INVISIBLE);
            iw2.setVisibility(View.INVISIBLE);
            iw5.setVisibility(View.INVISIBLE);
            iw3.setVisibility(View.INVISIBLE);
            iw4.setVisibility(View.INVISIBLE);
            if (shouldResetDisabledView && shouldResetSelectedView) {
                tv1.setTextColor(Color.parseColor("#4563a1"));
            }
        }


        // Sex entries have their own slot, iw2; an unprotected entry wins over a protected one on
        // the same day.
        if (dateSex.contains(currentDate)) {
            iw2.setImageResource(R.drawable.cuore_calendario);
            iw2.setVisibility(View.VISIBLE);
        } else if (dateSexProtected.contains(currentDate)) {
            iw2.setImageResource(R.drawable.condom_calendario);
            iw2.setVisibility(View.VISIBLE);
        }

        // Slot iw5 is shared: a contraceptive icon goes in first, with pill over patch over ring.
        if (datePillola.contains(currentDate)) {
            iw5.setImageResource(R.drawable.pillola);
            iw5.setVisibility(View.VISIBLE);
        } else if (dateCerotto.contains(currentDate)) {
            iw5.setImageResource(R.drawable.cerotto);
            iw5.setVisibility(View.VISIBLE);
        }  else if (dateAnello.contains(currentDate)) {
            iw5.setImageResource(R.drawable.anello);
            iw5.setVisibility(View.VISIBLE);
        }

        // This chain runs after the contraceptive one and writes the same slot, so a test result
        // replaces it. For example, a day in both datePillola and dateOvulazionePos ends showing
        // uovo_pos.
        if (dateOvulazioneNeg.contains(currentDate)) {
            iw5.setImageResource(R.drawable.uovo_neg);
            iw5.setVisibility(View.VISIBLE);
        } else if (dateOvulazionePos.contains(currentDate)) {
            iw5.setImageResource(R.drawable.uovo_pos);
            iw5.setVisibility(View.VISIBLE);
        } else if (dateGravidanzaNeg.contains(currentDate)) {
            iw5.setImageResource(R.drawable.feto_neg);
            iw5.setVisibility(View.VISIBLE);
        } else if (dateGravidanzaPos.contains(currentDate)) {
            iw5.setImageResource(R.drawable.feto_pos);
            iw5.setVisibility(View.VISIBLE);
        }


        if (dateJournals.contains(currentDate)) {
            // The journal icon keeps the layout's image; only its visibility changes.
            iw3.setVisibility(View.VISIBLE);
        }

        // Only the unpadded day number is shown.
        tv1.setText("" + dateTime.getDay());

        // Set color of the dates in previous / next month
        if (dateTime.getMonth() != month) {
            // This runs after every other text color choice except today's, so adjacent-month days
            // turn gray even when they were set to white, black or the disabled color.
            tv1.setTextColor(Color.parseColor("#929bbb"));

        }

        // Only normal days reach this block. The background is reset on every call because a
        // recycled cell may still carry a disabled or selected background.
        if (shouldResetDisabledView && shouldResetSelectedView) {
            // Customize for today
            if (dateTime.equals(getToday())) {
                cellView.setBackgroundResource(R.drawable.calendar_cell_new_new);
                // Today's white text overrides the gray set for adjacent-month days.
                tv1.setTextColor(Color.parseColor("#FFFFFF"));
                iw_today.setVisibility(View.VISIBLE);
            } else {
                iw_today.setVisibility(View.INVISIBLE);
                cellView.setBackgroundResource(R.drawable.calendar_cell_new_new);
            }
        }

        return cellView;
    }

}
