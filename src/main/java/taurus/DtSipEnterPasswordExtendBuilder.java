/*
 * Adapts the inherited input dialog for entering a SIP meeting password: the field is capped at
 * MAX_LENGTH characters and uses a numeric keyboard.
 */
package taurus;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

public class DtSipEnterPasswordExtendBuilder extends ThemedInputDialogFragment {
    private static final String TAG = "DtSipEnterPasswordExtendBuilder";
    private static final int MAX_LENGTH = 16;
    private static final String DIGITS_ALLOWED = "0123456789*#,";

    public DtSipEnterPasswordExtendBuilder(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }
    @Override
    public View createContentView(Context context) {
        View contentView = super.createContentView(context);
        EditText input = contentView.findViewById(ResourceIds.DialogHeaderIds.dialog_header_input);
        // The length filter replaces any filters the input had before.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxPasswordLength())});
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The key listener limits typed characters to DIGITS_ALLOWED, that is digits plus star,
        // hash and comma; the length filter still applies.
        input.setKeyListener(DigitsKeyListener.getInstance(DIGITS_ALLOWED));
        return contentView;
    }

    private int getMaxPasswordLength() {
        return MAX_LENGTH;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
