/*
 * Shows the accept and reject controls of a door-guard view and forwards their clicks to the
 * presenter given through setPresenter. The three-argument constructor inflates the layout and
 * wires both listeners, and the other two constructors delegate to it. showHardwareStatus
 * switches the accept label depending on whether the hardware is bound, while show and hide toggle
 * visibility.
 */
package com.alibaba.android.teleconf.external.hardware.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.teleconf.external.hardware.data.HardwareStatus;

import taurus.ActivityUtils;
import taurus.AppResources9;
import taurus.DoorGuardContract;

public class TeleConfDoorGuardControlLayout extends LinearLayout implements DoorGuardContract.DoorGuardView {

    private View acceptButton;
    private View rejectButton;

    private TextView acceptText;
    private TextView rejectText;
    private Context  context;

    /**
     * Field initializers, including both click listeners, run after super returns and before
     * initViews, so the listeners already exist when they are attached.
     */
    public TeleConfDoorGuardControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public TeleConfDoorGuardControlLayout(Context context) {
        this(context, null);
    }

    public TeleConfDoorGuardControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        // Inflates with this layout as root, so the ids below must exist in that resource;
        // findViewById returns null for a missing id, and setOnClickListener would then throw.
        LayoutInflater.from(getContext()).inflate(AppResources9.layout.teleconf_door_guard_control_btns, this);
        acceptButton = findViewById(AppResources9.id.tele_conf_door_guard_control_accept);
        rejectButton = findViewById(AppResources9.id.tele_conf_door_guard_control_reject);
        acceptButton.setOnClickListener(acceptListener);
        rejectButton.setOnClickListener(rejectListener);

        acceptText = (TextView) findViewById(AppResources9.id.tele_conf_door_guard_control_accept_text);
        rejectText = (TextView) findViewById(AppResources9.id.tele_conf_door_guard_control_reject_text);
    }

    public void setRejectControllerText(CharSequence text) {
        // Skips silently when the label view was not found in the inflated layout.
        if (rejectText != null) {
            rejectText.setText(text);
        }
    }

    public void setRejectControllerText(int resId) {
        if (rejectText != null) {
            rejectText.setText(resId);
        }
    }

    public void setAcceptControllerText(CharSequence text) {
        if (acceptText != null) {
            acceptText.setText(text);
        }
    }

    public void setAcceptControllerText(int resId) {
        if (acceptText != null) {
            acceptText.setText(resId);
        }
    }

    /**
     * Stays null until setPresenter is called; both click listeners check it, so earlier clicks
     * are ignored.
     */
    private DoorGuardContract.InvitePresenter presenter;
    private RejectClickListener               rejectListener = new RejectClickListener();
    private AcceptClickListener               acceptListener = new AcceptClickListener();

    @Override
    public void setPresenter(DoorGuardContract.InvitePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(int type) {
        ActivityUtils.showToast(type);
    }

    public void showMessage(String message, String pin) {

    }

    public void reset() {
    }

    /**
     * Always reports active, whatever the visibility and even after release.
     */
    public boolean isActive() {
        return true;
    }

    public void release() {

    }

    /** While the presenter's open-door request runs, both controls are disabled, so no answer is sent twice. */
    @Override
    public void showLoading() {
        acceptButton.setEnabled(false);
        rejectButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        acceptButton.setEnabled(true);
        rejectButton.setEnabled(true);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void showHardwareStatus(HardwareStatus hardwareStatus) {
        // A null status leaves the accept label unchanged; otherwise a bound device gets the
        // open-door label and an unbound one the plain accept label.
        if(hardwareStatus != null ) {
            if(hardwareStatus.isBinded){
                setAcceptControllerText(AppResources9.string.dt_conf_door_guard_controller_accept_open_door);
            } else {
                setAcceptControllerText(AppResources9.string.dt_conf_door_guard_controller_accept);
            }
        }
    }

    /**
     * Reads the enclosing view's presenter at click time, so a presenter replaced later through
     * setPresenter receives the following clicks.
     */
    class RejectClickListener implements OnClickListener {

        private RejectClickListener() {}

        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onReject();
            }
        }
    }

    class AcceptClickListener implements OnClickListener {

        private AcceptClickListener() {}

        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onAccept();
            }
        }
    }
}
