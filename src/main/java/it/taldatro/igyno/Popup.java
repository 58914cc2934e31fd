/*
 * Plain LinearLayout subclass, inflatable from XML, adding no behaviour of its own.
 */
package it.taldatro.igyno;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Popup extends LinearLayout {

	
	public Popup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
