/*
 * Styles a camera toggle TextView. The view is marked selected and described as open only when the
 * camera is on and not disabled, so a disabled camera always shows the closed state. Icon-font
 * views with a slash get a glyph, slash visibility and colour for each state, while plain
 * TextViews always get the same glyph and show state only through selection.
 */
package taurus;

import android.widget.TextView;

import com.alibaba.android.teleconf.mozi.view.SlashIconFontView;

public class CameraIconUtils {
    public static void setCameraState(TextView textView, boolean isOn) {
        // This path is never disabled, so selection follows isOn directly.
        setCameraIcon(textView, isOn, false);
    }

    public static void setCameraIcon(TextView textView, boolean isOn, boolean isDisable) {
        if (textView == null) {
            return;
        }
        boolean selected = false;
        if (isOn && !isDisable) {
            selected = true;
        }
        textView.setSelected(selected);
        textView.setContentDescription(StringResolver.getString(selected ? StringIds.dt_mozi_control_camera_open : StringIds.dt_mozi_control_camera_close));
        if (textView instanceof SlashIconFontView) {
            if (selected) {
                textView.setText(StringIds.TL_video_24);
                ((SlashIconFontView) textView).hide();
            } else {
                textView.setText(StringIds.TL_video2_24);
                ((SlashIconFontView) textView).show();
            }
            // The colour depends only on isDisable, so a camera that is on but disabled shows the
            // slashed glyph in the disabled colour.
            if (isDisable) {
                textView.setTextColor(textView.getResources().getColor(ColorIds.conf_camera_disable));
            } else {
                textView.setTextColor(StringResolver.getColor(ColorIds.ui_common_white1_color));
            }
        } else {
            textView.setText(StringIds.icon_videoon_line);
        }
    }
}
