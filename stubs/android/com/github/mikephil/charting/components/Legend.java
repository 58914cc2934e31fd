// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves:
// only the members the app's chart screens use.
package com.github.mikephil.charting.components;

/** When enabled, the chart draws a colour box and the label of each data set under the x labels. */
public class Legend extends ComponentBase {
}
