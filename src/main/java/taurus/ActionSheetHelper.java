/*
 * Shows a list of action-sheet rows as a bottom sheet and hands the index of the tapped row to the
 * caller's listener, which decides whether to dismiss. Nothing is shown without rows or with a
 * fragment manager that is missing or has saved its state.
 */
package taurus;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtBottomSheetDialogFragment;
import com.alibaba.android.dingtalkui.dialog.DtDialogBuilder;

import java.util.List;

public class ActionSheetHelper {

    public static void show(FragmentManager fragmentManager, List<DtActionSheetItemBuilder> items,
                            DialogInterface.OnClickListener listener) {
        if (fragmentManager == null || fragmentManager.isStateSaved() || items == null || items.isEmpty()) {
            return;
        }
        new DtBottomSheetDialogFragment.Builder(items.get(0).getContext(), fragmentManager)
                .setItems(items, listener)
                .show();
    }

    public static void showActionSheet(FragmentManager fragmentManager, List<DtActionSheetItemBuilder> items,
                                       DialogInterface.OnClickListener listener) {
        show(fragmentManager, items, listener);
    }

    /** Shows the rows and the click listener that a DtDialogBuilder holds, as the same bottom sheet. */
    public static void showDialog(FragmentManager fragmentManager, DtDialogBuilder builder) {
        if (builder == null) {
            return;
        }
        show(fragmentManager, builder.getItems(), builder.getOnClickListener());
    }
}
