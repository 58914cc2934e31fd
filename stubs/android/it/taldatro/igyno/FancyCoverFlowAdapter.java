// Stand-in for the FancyCoverFlow library's FancyCoverFlowAdapter, which no registry serves.
// Only the members the app calls.
package it.taldatro.igyno;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int i, View reusableView, ViewGroup viewGroup) {
        return getCoverFlowItem(i, reusableView, viewGroup);
    }

    /** Returns the view for item i, reusing reusableView when it is not null. */
    public abstract View getCoverFlowItem(int i, View reusableView, ViewGroup viewGroup);
}
