/*
 * Builds the row for a delayed-meeting notification action. It inflates a layout and lets the base
 * class fill the text and colour. It then sets the background, hides the reject button, sets a
 * video icon glyph and sends clicks to two optional listeners. Callers assign
 * onContentClickListener and onCloseClickListener; a listener left null makes that click do
 * nothing.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

public class DelayNotificationAction extends TaurusNotificationAction {
    public View.OnClickListener onContentClickListener;
    public View.OnClickListener onCloseClickListener;

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // attachToRoot is false, so the caller adds the returned view to parent itself.
        return LayoutInflater.from(context).inflate(R.layout.taurus_delay_action_layout, parent, false);
    }

    @Override
    public void bindView(View view) {
        // Runs first so the base class sets the action_content text and colour before this class
        // changes the row.
        super.bindView(view);
        view.setBackgroundResource(R.drawable.dtmeeting_selector_btn_im_notifation);
        IconFontImageView closeView = view.findViewById(R.id.action_close_btn);
        view.findViewById(R.id.action_reject_btn).setVisibility(View.GONE);
        IconFontImageView iconView = view.findViewById(R.id.action_icon);
        iconView.setIconFont(AppContext2.getContext().getString(R.string.taurus_icon_conf_video_line1));
        // The whole row is the content target; the close icon has its own listener, so a tap on it
        // fires only the close callback.
        view.setOnClickListener(this::dispatchContentClick);
        closeView.setOnClickListener(this::dispatchCloseClick);
    }

    private void dispatchContentClick(View view) {
        if (onContentClickListener != null) {
            onContentClickListener.onClick(view);
        }
    }

    private void dispatchCloseClick(View view) {
        if (onCloseClickListener != null) {
            onCloseClickListener.onClick(view);
        }
    }
}
