/*
 * Popup that hosts a single EditText for typing a text annotation, styled from a TextStyle and
 * paired with the soft keyboard. The constructor builds the field and records the field's screen
 * position after the first layout pass. It also wires a focus listener that opens the keyboard
 * shortly after focus. commit copies the typed text, the recorded position and the field's current
 * size back into the same TextStyle. It therefore gives real bounds only after the popup has been
 * shown and laid out.
 */
package taurus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

public class TextInputPopup extends PopupWindow {
    private final EditText editText;
    private final Context context;
    private final TextStyle style;
    private final Point position = new Point();


    /**
     * The width and height arguments are not applied; the popup is sized to wrap its content.
     */
    public TextInputPopup(Context context, int width, int height, TextStyle style) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.style = style;


        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float fontSize = this.style.style.fontSize;
        // The stored font size is divided by density before setTextSize(float), which scales by
        // density again; for example, 48 at density 3 becomes 16. A density of zero or less leaves
        // the size undivided.
        if (displayMetrics.density > 0) {
            fontSize /= displayMetrics.density;
        }


        editText = new EditText(context);
        // A ColorDrawable of 0 is fully transparent and replaces the EditText's default
        // background.
        editText.setBackground(new ColorDrawable(0));
        editText.setHint("please enter text");
        editText.setTextColor(this.style.style.color);
        editText.setTextSize(fontSize);
        editText.setText(this.style.text);
        editText.setEms(10);
        editText.setFocusable(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setPadding(0, 0, 0, 0);


        editText.setOnFocusChangeListener((v, hasFocus) -> {
            onFocusChange(context, v, hasFocus);
        });
        // Remember the on-screen position of the text field once it is laid out.
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the position is captured once, after the
                // first layout, and later moves of the popup are not tracked.
                editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                editText.getLocationOnScreen(location);
                position.x = location[0];
                position.y = location[1];
            }
        });

        // Focus is requested before the popup is shown; the keyboard opens only through the focus
        // listener once focus is actually gained.
        editText.requestFocus();

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup must be focusable for the EditText inside it to receive key input.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setClippingEnabled(false);
        // A background drawable combined with outside touchability lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Asks for the keyboard to be visible and for the window to resize to make room for it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(0);

        setContentView(editText);


    }


    private void onFocusChange(Context context, View v, boolean hasFocus) {
        if (hasFocus) {
            // The keyboard is requested after 200 ms rather than at once; losing focus does
            // nothing, so the keyboard is not hidden here.
            editText.postDelayed(() -> showKeyboard(context), 200L);
        }

    }

    private void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case no keyboard is requested.
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }


    /**
     * Text and size come from the live EditText, and x and y come from the position captured after
     * layout. Before any layout all four are 0, so a popup that was never shown commits bounds (0,
     * 0, 0, 0). If the constructor received a null TextStyle, nothing is written and null is
     * returned.
     */
    public TextStyle commit() {
        if (editText != null && style != null) {
            style.setText(editText.getText().toString());
            int width = editText.getWidth();
            int height = editText.getHeight();

            int y = this.position.y;
            style.setBounds(this.position.x, y, width, height);
        }
        return style;
    }
}
