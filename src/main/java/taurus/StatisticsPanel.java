/*
 * The call statistics panel: show() opens it over the call, setStatistics fills in the latest
 * snapshot, and tapping it closes it and tells the onClose action (which stops the refresh).
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ainemo.module.call.data.NewStatisticsInfo;

public class StatisticsPanel {
    private final View root;
    private TextView text;

    public StatisticsPanel(View root, Runnable onClose) {
        this.root = root;
        if (root instanceof ViewGroup) {
            text = new TextView(root.getContext());
            ((ViewGroup) root).addView(text);
        }
        root.setOnClickListener(v -> {
            root.setVisibility(View.GONE);
            onClose.run();
        });
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void setStatistics(NewStatisticsInfo info) {
        if (text != null) {
            text.setText(info == null ? "" : String.valueOf(info));
        }
    }
}
