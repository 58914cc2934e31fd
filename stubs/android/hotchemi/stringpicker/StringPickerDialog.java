// Stand-in for hotchemi's android-stringpicker (StringPickerDialog), which no registry serves.
// Only the members the app calls: the dialog lists the strings passed in its arguments and hands
// the one picked to the host activity's OnClickListener.
package hotchemi.stringpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.taldatro.igyno.R;

public class StringPickerDialog extends DialogFragment {

    /** Implemented by the host activity, which receives the picked value. */
    public interface OnClickListener {
        void onClick(String value);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The caller stores the choices under the key named by string_picker_dialog_values.
        final String[] values = getArguments().getStringArray(getString(R.string.string_picker_dialog_values));

        return new AlertDialog.Builder(getActivity())
                .setItems(values, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof OnClickListener) {
                            ((OnClickListener) getActivity()).onClick(values[which]);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
