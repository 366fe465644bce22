/*
 * Styles a microphone toggle TextView: it is selected while the mic is open. Icon-font views with a
 * slash show the open-mic glyph without the slash, or the closed-mic glyph with it; plain
 * TextViews get the glyph alone.
 */
package taurus;

import android.widget.TextView;

import com.alibaba.android.teleconf.mozi.view.SlashIconFontView;

public class MicIconUtils {
    public static void setMicIcon(TextView textView, boolean isOn) {
        if (textView == null) {
            return;
        }
        textView.setSelected(isOn);
        textView.setText(StringResolver.getString(isOn ? R.string.TL_mic__24 : R.string.TL_mic2__off_24));
        if (textView instanceof SlashIconFontView) {
            if (isOn) {
                ((SlashIconFontView) textView).hide();
            } else {
                ((SlashIconFontView) textView).show();
            }
        }
    }
}
