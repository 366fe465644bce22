/*
 * The guide bubble of CommonGuideView.showCustomGuide: a GuidePopup whose close button carries a
 * text of the caller's, and whose action button is plain or emphasised (a white button with the
 * bubble's colour as text).
 */
package taurus;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

public class CustomGuidePopup extends GuidePopup {
    private static final int BUBBLE_COLOR = 0xFF3296FA;

    public CustomGuidePopup(Context context) {
        super(context);
    }

    public void setContent(String content) {
        setContent(content, null, null, null);
    }

    /** An empty text keeps the close button's cross. */
    public void setCloseButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            closeButton.setText(text);
        }
        setOnCloseClickListener(listener);
    }

    public void setActionButton(String text, View.OnClickListener listener) {
        showAction(text, listener);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setHighlightActionButton(String text, View.OnClickListener listener) {
        showAction(text, listener);
        actionButton.setTextColor(BUBBLE_COLOR);
        actionButton.setBackgroundColor(Color.WHITE);
    }

    private void showAction(String text, View.OnClickListener listener) {
        setText(actionButton, text);
        setOnActionClickListener(listener);
    }
}
