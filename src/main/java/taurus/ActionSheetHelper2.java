/*
 * Shows a bottom sheet with one action titled by the caller plus a cancel entry, and calls the
 * callback when the action is picked.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹框封装
 */
public class ActionSheetHelper2 {
    /**
     * These indices follow the order items are added to dataSets: 0 is the titled action and 1 is
     * cancel.
     */
    private static final int ITEM_CONFIRM = 0;
    private static final int ITEM_CANCEL = 1;


    public static void show(Context context, FragmentManager fragmentManager,
                            String title,
                            final ConfirmCallback callback) {
        // Nothing is shown when the context is no longer alive, the fragment manager is null, or
        // it has already saved its state.
        if (!ActivityUtils.isActivityAlive(context) || fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }

        List<DtActionSheetItemBuilder> dataSets = new ArrayList<>();
        DtActionSheetItemBuilder confirm = new DtActionSheetItemBuilder(context).setText(title);
        dataSets.add(confirm);
        DtActionSheetItemBuilder cancel = new DtActionSheetItemBuilder(context).setTextRes(AppResources9.string.cancel);
        dataSets.add(cancel);
        DtBottomSheetDialogFragment.Builder builder = new DtBottomSheetDialogFragment.Builder(context,  fragmentManager)
                .setItems(dataSets)
                .setOnItemClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm calls the callback without dismissing here; every other index,
                        // including cancel, dismisses the dialog.
                        switch (which) {
                            case ITEM_CONFIRM:
                                if (callback != null) {
                                    callback.onConfirm();
                                }
                                break;
                            default:
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                break;
                        }
                    }
                });
        builder.show();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
