/*
 * Receives the date picked in a TimePickerView, with the view that picked it.
 */
package taurus;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
