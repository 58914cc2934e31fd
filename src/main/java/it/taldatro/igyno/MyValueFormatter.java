package it.taldatro.igyno;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Labels of the cycle chart's day axis: whole days.
 */
public class MyValueFormatter implements YAxisValueFormatter {

    private final DecimalFormat mFormat = new DecimalFormat("#,##0");

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value);
    }
}
