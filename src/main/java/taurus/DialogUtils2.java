/*
 * Builds and sizes dialogs for pad devices. createPadDialog returns a dialog with the pad
 * background only on pads, and centerDialog centres a dialog and applies the size from
 * getDialogSize. On phones both do nothing, and createPadDialog returns null for callers to
 * handle.
 */
package taurus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

/**
 * 创建适配手机和iPad的Dialog
 */
public class DialogUtils2{

    /**
     * 创建Dialog
     * @param context Dialog上下文
     */
    public static Dialog createPadDialog(Context context){
        if(DeviceUtils.isPad()) {
            final Dialog dialog = new AppCompatDialog(context);
            dialog.setCanceledOnTouchOutside(true);
            if(dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(AppResources9.UiDrawables.tele_ui_bg_conf_setting_pad_dialog);
            }
            return dialog;
        }
        // Phones get null, so callers must build their own dialog in that case.
        return null;
    }

    /**
     * 对Dialog居中
     * @param dialog Dialog
     */
    public static void centerDialog(Dialog dialog){

        if(!DeviceUtils.isPad()) return;

        if(dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;

            Point dialogSize = getDialogSize(dialog.getContext());
            params.width = dialogSize.x;
            params.height = dialogSize.y;

            window.setAttributes(params);
        }
    }

    /**
     * Computed on the first call and reused while the screen width and height stay the same.
     */
    public static Point cachedSize;
    private static int cachedScreenWidth;
    private static int cachedScreenHeight;
    public static Point getDialogSize(Context context) {
        int height     = ActivityUtils.getScreenHeight(context);
        int width      = ActivityUtils.getScreenWidth(context);
        if (cachedSize != null && cachedScreenWidth == width && cachedScreenHeight == height) {
            return cachedSize;
        }
        // Uses the shorter screen side. For example, 1600 by 2560 gives 1600, and 1600 times 0.74
        // is 1184; with a 900 px maximum width, the dialog becomes 900 wide and 1035 tall.
        int screenSize = Math.min(height, width);

        int dialogMaxWidth = StringResolver.getDimensionPixelSize(AppResources9.DimenIds.conf_setting_pad_dialog_width);
        float dialogSize = screenSize * .74f;
        if (dialogSize > dialogMaxWidth) {
            dialogSize = dialogMaxWidth;
        }
        int real9gridHeight = (int) (dialogSize * 1.15f);

        cachedSize = new Point();
        cachedScreenWidth = width;
        cachedScreenHeight = height;
        cachedSize.x = (int) dialogSize;
        cachedSize.y = real9gridHeight;

        // If either computed side is zero or negative, the width and height dimension resources
        // are used directly.
        if (cachedSize.x <= 0 || cachedSize.y <= 0) {
            cachedSize.x = StringResolver.getDimensionPixelSize(AppResources9.DimenIds.conf_setting_pad_dialog_width);
            cachedSize.y = StringResolver.getDimensionPixelSize(AppResources9.DimenIds.conf_setting_pad_dialog_height);
        }

        return cachedSize;
    }
}
