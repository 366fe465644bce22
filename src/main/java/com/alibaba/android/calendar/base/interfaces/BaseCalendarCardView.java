/*
 * A card view that shows calendar content inside another page
 * (CalendarInterface.generateCalendarCardView).
 */
package com.alibaba.android.calendar.base.interfaces;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseCalendarCardView extends FrameLayout {

    public BaseCalendarCardView(Context context) {
        super(context);
    }
}
