/*
 * Wraps one ringtone row view by caching its select icon and name label, and remembers the bound
 * sound so callers can read it back with getSound.
 */
package taurus;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziSoundModel;

public class RingtoneItemView {

    private View rootView;
    private View selectIcon;
    private TextView nameView;
    private MoziSoundModel sound;

    public RingtoneItemView(View rootView) {
        this.rootView = rootView;
        selectIcon = rootView.findViewById(AppResources4.ViewIds.img_select);
        nameView = rootView.findViewById(AppResources4.ViewIds.tv_name);
    }

    public void setSelectedVisible(boolean visible) {
        selectIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setItemEnabled(boolean enabled) {
        // Both the row and its label are toggled so the text's enabled look follows the row.
        rootView.setEnabled(enabled);
        nameView.setEnabled(enabled);
    }

    public void bind(MoziSoundModel sound, boolean isFirstItem) {
        this.sound = sound;
        // The first row always shows the localized default label instead of soundName, but its
        // sound is still stored for getSound.
        nameView.setText(isFirstItem ? StringResolver.resolve(AppResources4.StringIds.dt_conf_ringtone_default) : sound.soundName);
    }

    public MoziSoundModel getSound() {
        return sound;
    }

    public View getRootView() {
        return rootView;
    }
}
