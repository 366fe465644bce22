/*
 * The in-call dial pad: twelve keys (1-9, *, 0, #) laid out in the given container, each tap
 * shown in the entered-digits line and sent to the KeyListener as DTMF.
 */
package taurus;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DtmfKeypad {

    public interface KeyListener {
        void onKey(String key);
    }

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    private final View root;
    private TextView digits;

    public DtmfKeypad(View root, KeyListener listener) {
        this.root = root;
        if (root instanceof ViewGroup) {
            LinearLayout pad = new LinearLayout(root.getContext());
            pad.setOrientation(LinearLayout.VERTICAL);
            digits = new TextView(root.getContext());
            digits.setGravity(Gravity.CENTER);
            digits.setTextSize(22);
            pad.addView(digits);
            GridLayout grid = new GridLayout(root.getContext());
            grid.setColumnCount(3);
            for (String key : KEYS) {
                Button button = new Button(root.getContext());
                button.setText(key);
                button.setOnClickListener(v -> {
                    digits.append(key);
                    listener.onKey(key);
                });
                grid.addView(button);
            }
            pad.addView(grid);
            ((ViewGroup) root).addView(pad);
        }
    }

    public boolean isShowing() {
        return root.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public void clear() {
        if (digits != null) {
            digits.setText("");
        }
    }
}
