/*
 * The tip of the home header's IM status: a tap on the status text, while the IM link is down,
 * shows under it a popup that tells the user to check the network. refresh shows the status again
 * and closes the tip once the link is back; dismiss closes it when the header is released.
 */
package taurus;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ImStatusPopup {

    private final Activity activity;
    private final ImStatusPresenter presenter;
    private PopupWindow popupWindow;

    public ImStatusPopup(Activity activity, ImStatusPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        TextView statusView = presenter.getStatusView();
        if (statusView != null) {
            statusView.setOnClickListener(this::show);
        }
    }

    private void show(View anchor) {
        if (!presenter.isDisconnected() || activity.isFinishing()) {
            return;
        }
        if (popupWindow == null) {
            TextView tip = new TextView(activity);
            tip.setText(R.string.im_header_status_disconnected_tips);
            tip.setGravity(Gravity.CENTER);
            tip.setTextColor(Color.WHITE);
            int padding = DensityUtil.dp2px(activity, 12f);
            tip.setPadding(padding, padding, padding, padding);
            tip.setBackgroundColor(activity.getResources().getColor(R.color.taurus_text_color_gray));
            popupWindow = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.showAsDropDown(anchor);
    }

    public void refresh() {
        presenter.refresh();
        if (!presenter.isDisconnected()) {
            dismiss();
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
