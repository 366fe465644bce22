/*
 * Screen-share content for the float window, inflated once with a fixed layout and an operate
 * layout bound to the session. While it is shown it listens for the darkthemechange local
 * broadcast and for the session signal service's sharing events. Either a theme change or sharing
 * becoming false calls FloatManagerHost.show(), so the installed delegate decides what happens
 * next. onShow and onHide must come in pairs so that the receiver and the share listener are
 * always removed.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.TeleFloatStyle;
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.operate.FloatOperateLayout;

public class ScreenShareFloatView2 extends FloatViewBase implements ScreenSharingService.SharingEventListener {

    /**
     * Inflated with a null parent, and createView returns this same instance every time, ignoring
     * its parent argument.
     */
    private View view;
    private FloatOperateLayout operateLayout;
    private BroadcastReceiver receiver;
    private TextView descView;
    private IConfSession session;

    ScreenShareFloatView2(Context context, IConfSession session) {
        view = LayoutInflater.from(context)
                .inflate(AppResources4.LayoutIds.layout_conf_screen_share_float_v4, null);
        operateLayout = view.findViewById(AppResources4.ViewIds.float_operate_layout);
        operateLayout.bindSession(session);
        descView = view.findViewById(AppResources4.ViewIds.screencast_desc);
        this.session = session;
        // Sizes the content child, not the root, to the float-window width and height dimensions.
        BottomSheetUtils.setSize(view.findViewById(AppResources4.ViewIds.content),
                StringResolver.getDimensionPixelSize(AppResources4.DimenIds.conf_float_window_width),
                StringResolver.getDimensionPixelSize(AppResources4.DimenIds.conf_float_window_height));
        view.setBackground(null);
        operateLayout.setBackground(null);

        // Fake bold is applied on a best-effort basis: any Throwable is swallowed so the
        // constructor still finishes.
        try {
            if (descView != null) {
                Paint paint = descView.getPaint();
                if (paint != null) {
                    paint.setFakeBoldText(true);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        operateLayout.show();
        // Clears any earlier receiver and share listener first, so a repeated onShow never
        // registers twice.
        unregisterReceiver4();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.action.darkthemechange".equals(intent.getAction())) {
                    dismissFloat();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.workapp.action.darkthemechange");
        // The receiver is a local broadcast registration, so only senders in this process reach
        // it.
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(receiver, intentFilter);
        // With no session there is no share listener, and only the theme receiver is active.
        if (session != null) {
            ScreenSharingService signalService = session.getSignalService();
            if (signalService != null) {
                signalService.addShareListener(this);
            }
        }
    }

    /**
     * Does not close the window directly; it goes through FloatManagerHost.show() so the installed
     * delegate handles it.
     */
    private void dismissFloat() {
        FloatManagerHost.getInstance().show();
    }

    @Override
    public void onHide() {
        super.onHide();
        // Removes both the receiver and the share listener before the operate layout hides.
        unregisterReceiver4();
        operateLayout.hide();
    }

    private void unregisterReceiver4() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(receiver);
            receiver = null;
        }
        // Runs even when no receiver was set, because onShow also calls this before it adds the
        // listener.
        if (session != null) {
            ScreenSharingService signalService = session.getSignalService();
            if (signalService != null) {
                signalService.removeShareListener(this);
            }
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        return view;
    }

    @Override
    public TeleFloatStyle getStyle() {
        return TeleFloatStyle.FloatConf;
    }

    @Override
    public void onSharingEvent(boolean isShareing) {
        // Only a change to false acts; a change to true is ignored.
        if (!isShareing) {
            dismissFloat();
        }
    }

    @Override
    public boolean isStickyEnabled() {
        return true;
    }
}
