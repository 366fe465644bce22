/*
 * Binds one video-conference member tile. It reuses the parent's avatar, name, calling-text and
 * state painting, and adds mic and camera mute icons plus main-screen and projection markers.
 * bindView looks up both the shared and the extra views. bindItem lets the parent paint first and
 * then overrides the append label and the mute icons.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.wave.WaveView;

import taurus.AppContextHolder;
import taurus.CallStatus;
import taurus.ResourceIds4;

public class TeleConfVideoViewHolder extends TeleConfViewHolder {


    private View mainScreen;
    private View projectionScreen;
    private View mainScreenText;

    IconFontTextView cameraMuteIcon;
    IconFontTextView micMuteIcon;

    private Context context3 = null;

    public TeleConfVideoViewHolder(Context context) {
        super(context);
        context3 = context;
    }


    /**
     * Does not call the parent's bindView, so it repeats the shared lookups and attaches no avatar
     * or calling-text click listeners. A null itemView leaves every field unset.
     */
    @Override
    public void bindView(View itemView) {
        if (itemView != null) {
            avatarView = (AvatarImageView) itemView.findViewById(ResourceIds4.IdRes.fl_txt_avatar);
            avatarAnimView = (TeleConfImageView) itemView.findViewById(ResourceIds4.IdRes.fl_txt_avatar_anim);
            callingText = (TextView) itemView.findViewById(ResourceIds4.IdRes.fl_img_calling);
            waveView = (WaveView) itemView.findViewById(ResourceIds4.IdRes.fl_img_background);
            muteView = itemView.findViewById(ResourceIds4.IdRes.fl_img_mute);
            micMuteIcon = (IconFontTextView) itemView.findViewById(ResourceIds4.IdRes.fl_img_mic_mute);
            cameraMuteIcon = (IconFontTextView) itemView.findViewById(ResourceIds4.IdRes.fl_img_camera_mute);
            userNameText = (TextView) itemView.findViewById(ResourceIds4.IdRes.text_user_name);
            userNameAppendText = (TextView) itemView.findViewById(ResourceIds4.IdRes.text_user_name_append);
            callingText.setText(ResourceIds4.StringRes.conf_txt_status_calling);
            mainScreen = itemView.findViewById(ResourceIds4.IdRes.main_screen);
            projectionScreen = itemView.findViewById(ResourceIds4.IdRes.projection_screen);
            mainScreenText = itemView.findViewById(ResourceIds4.IdRes.main_screen_txt);
        }

    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden marker takes no layout space. bringToFront runs
     * in both cases and raises the view above its siblings.
     */
    public void setMainScreenVisible(boolean isVisible) {
        mainScreen.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mainScreen.bringToFront();
    }


    /**
     * The projection marker and the main-screen text are exclusive: true shows the marker and
     * hides the text, and false does the reverse.
     */
    public void setProjectionScreenVisible(boolean isVisible) {
        projectionScreen.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mainScreenText.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        projectionScreen.bringToFront();
    }

    @Override
    public void bindItem(CallStatus member, int position) {
        // The parent runs first because it may reset the tile, re-registers the state listener and
        // writes both name labels. The position-0 append text below must overwrite the parent's
        // value rather than be overwritten by it.
        super.bindItem(member, position);
        if (member != null) {

            // Position 0 gets the dt_conf_device_conf_local string as its append label, replacing
            // any me_flag suffix the parent wrote.
            if (position == 0) {
                String displayName = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_device_conf_local);
                userNameAppendText.setText(displayName);
            }

            int state = member.getState();
            switch (state) {
                // Mic and camera mute icons are only updated in states 2 and 3
                case 2:
                case 3:

                    // There are four flag combinations. Muted and connected shows both icons at
                    // 20dip. Muted only shows the mic icon at 24dip. Connected only shows the
                    // camera icon at 24dip. Neither hides both icons and leaves muteView as the
                    // parent set it, which is GONE for an unmuted member.
                    if (member.isMuted() && member.isConnected()) {
                        muteView.setVisibility(View.VISIBLE);
                        micMuteIcon.setVisibility(View.VISIBLE);
                        micMuteIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                        cameraMuteIcon.setVisibility(View.VISIBLE);
                        cameraMuteIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                        muteView.bringToFront();

                    } else if (member.isMuted() && !member.isConnected()) {
                        muteView.setVisibility(View.VISIBLE);
                        micMuteIcon.setVisibility(View.VISIBLE);
                        micMuteIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                        cameraMuteIcon.setVisibility(View.GONE);


                    } else if (!member.isMuted() && member.isConnected()) {
                        muteView.setVisibility(View.VISIBLE);
                        micMuteIcon.setVisibility(View.GONE);

                        cameraMuteIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                        cameraMuteIcon.setVisibility(View.VISIBLE);
                        muteView.bringToFront();

                    } else if (!member.isMuted() && !member.isConnected()) {
                        micMuteIcon.setVisibility(View.GONE);
                        cameraMuteIcon.setVisibility(View.GONE);
                    }
                    break;
            }

        }

    }

}
