/*
 * A text row of the forwarded-messages preview that stands for one message: the subclass fills the
 * text view from the message (bindMessage, run once when the holder is made) and handles a tap on
 * it (handleClick).
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;

public abstract class BaseLinkPreviewHolder {
    protected final Activity activity;
    protected final Message message;
    protected final TextView textView;

    public BaseLinkPreviewHolder(Activity activity, Message message) {
        this.activity = activity;
        this.message = message;
        this.textView = new TextView(activity);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(BaseLinkPreviewHolder.this.message);
            }
        });
        if (message != null) {
            bindMessage(message);
        }
    }

    protected abstract void bindMessage(Message message);

    protected abstract void handleClick(Message message);
}
