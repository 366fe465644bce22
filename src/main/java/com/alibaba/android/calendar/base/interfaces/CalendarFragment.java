/*
 * The calendar page as a fragment, which CalendarInterface hands out for embedding.
 */
package com.alibaba.android.calendar.base.interfaces;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class CalendarFragment extends DingtalkBaseFragment {
}
