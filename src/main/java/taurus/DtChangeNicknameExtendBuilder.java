/*
 * Adapts the inherited input dialog for editing a nickname. The input field is limited to
 * MAX_LENGTH characters on one line with its text preselected, and the soft keyboard is raised
 * shortly after the first layout pass.
 */
package taurus;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DtChangeNicknameExtendBuilder extends ThemedInputDialogFragment {
    private static final String TAG = "DtChangeNicknameExtendBuilder";
    private static final int MAX_LENGTH = 30;

    public DtChangeNicknameExtendBuilder(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }
    @Override
    public View createContentView(final Context context) {
        View contentView = super.createContentView(context);
        final EditText input = contentView.findViewById(ResourceIds.DialogHeaderIds.dialog_header_input);
        // The length filter replaces any filters set on the input before.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxNicknameLength())});
        input.setSingleLine();
        input.setMaxLines(1);
        // Selecting everything lets typing replace the prefilled nick in one step.
        input.selectAll();
        // doOnPreDraw fires as the input is about to draw, and the keyboard request is then posted
        // 100 ms later on the main handler, so it is made after layout.
        BottomSheetUtils.doOnPreDraw(input, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                // 布局完成后稍作延迟再弹出软键盘
                MainHandler2.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtils.showSoftInput(context, input);
                    }
                }, 100);
                return null;
            }
        });
        // Uniform auto-sizing is only available from API 26 (Android O), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            input.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        return contentView;
    }

    private int getMaxNicknameLength() {
        return MAX_LENGTH;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
