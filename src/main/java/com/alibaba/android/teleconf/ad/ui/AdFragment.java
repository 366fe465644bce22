/*
 * Shows the conference's current promotional item (AdShowInfo from the session's ContainerPlugin)
 * over the running screen: its icon in the corner named by adPosition, with a close mark. A tap on
 * the icon hands the item to the plugin's attachTo (which opens its action page and tells the
 * listeners it is gone); the close mark hands it to setCurrent, the plugin's user-close path. The
 * running screen adds one per shown item and removes it when the plugin reports it detached.
 */
package com.alibaba.android.teleconf.ad.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.widgets.ExtendedImageView;
import com.alibaba.android.mozisdk.conf.IConfSession;

import taurus.AdShowInfo;
import taurus.ContainerPlugin;

public class AdFragment extends Fragment {

    private static final int ICON_SIZE_DP = 64;

    private IConfSession session;
    private AdShowInfo adShowInfo;

    public static AdFragment newInstance(IConfSession session, AdShowInfo adShowInfo) {
        AdFragment fragment = new AdFragment();
        fragment.session = session;
        fragment.adShowInfo = adShowInfo;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Recreated without its item (the item is not saved with the state): shows nothing.
        if (adShowInfo == null) {
            return root;
        }
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (ICON_SIZE_DP * density);
        FrameLayout item = new FrameLayout(inflater.getContext());

        ExtendedImageView icon = new ExtendedImageView(inflater.getContext());
        icon.setImage(adShowInfo.iconUrl, 0);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerPlugin plugin = getPlugin();
                if (plugin != null && getActivity() != null) {
                    plugin.attachTo(getActivity(), adShowInfo);
                }
            }
        });
        item.addView(icon, new FrameLayout.LayoutParams(size, size));

        TextView close = new TextView(inflater.getContext());
        close.setText("\u00d7");
        close.setTextColor(0xFFFFFFFF);
        close.setBackgroundColor(0x99000000);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerPlugin plugin = getPlugin();
                if (plugin != null) {
                    plugin.setCurrent(adShowInfo);
                }
            }
        });
        int closeSize = (int) (18 * density);
        item.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));

        root.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravityOf(adShowInfo.adPosition)));
        return root;
    }

    private ContainerPlugin getPlugin() {
        return session != null ? session.getComponent(ContainerPlugin.class) : null;
    }

    private static int gravityOf(String position) {
        if (AdShowInfo.POSITION_RIGHT_TOP.equals(position)) {
            return Gravity.TOP | Gravity.END;
        }
        if (AdShowInfo.POSITION_LEFT_BOTTOM.equals(position)) {
            return Gravity.BOTTOM | Gravity.START;
        }
        if (AdShowInfo.POSITION_RIGHT_BOTTOM.equals(position)) {
            return Gravity.BOTTOM | Gravity.END;
        }
        return Gravity.TOP | Gravity.START;
    }
}
