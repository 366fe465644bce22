/*
 * Builds the app's date picker (TimePickerView): which fields are picked (year, month, day, hour,
 * minute, second), its title, the latest / earliest date that may be picked, whether a touch
 * outside cancels it, and the listener that receives the picked date.
 */
package taurus;

import android.content.Context;

import com.alibaba.taurus.uikit.widget.picker.timepicker.PickerOptions;

import java.util.Calendar;

public class TimePickerBuilder {
    final Context context;
    final OnTimeSelectListener listener;
    boolean[] type = {true, true, true, false, false, false};
    PickerOptions.ChainStyle chainStyle = PickerOptions.ChainStyle.PACKED;
    boolean cyclic;
    boolean dialog;
    String title;
    Calendar startDate;
    Calendar endDate;
    boolean cancelOnTouchOutside = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setChainStyle(PickerOptions.ChainStyle chainStyle) {
        this.chainStyle = chainStyle;
        return this;
    }

    public TimePickerBuilder setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public TimePickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /** Either end may be null: no bound on that side. */
    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
