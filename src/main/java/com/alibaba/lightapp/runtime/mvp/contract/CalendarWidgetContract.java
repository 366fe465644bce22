/*
 * Contract of the date picker for apps (calendar widget): the host page (CalendarWidgetMVPView)
 * shows one tab per picker fragment and its title, the fragments (CalendarWidgetFragmentMVPView)
 * report the picked time, and the presenter loads the OA calendar's per-day items for a month
 * into a cache keyed by the day's timestamp (OACalDailyItem.itemDate), then tells the fragment to
 * update.
 */
package com.alibaba.lightapp.runtime.mvp.contract;

import com.alibaba.lightapp.runtime.idl.model.OACalDailyItem;

import java.util.Calendar;
import java.util.Map;

import taurus.CalendarBean;

public interface CalendarWidgetContract {

    interface CalendarWidgetMVPView {
        void updatePageTitle(int position, String title);

        void navToTab(int index);
    }

    interface CalendarWidgetFragmentMVPView {
        void updateUI();

        Calendar getSelectCalendar();
    }

    interface CalendarWidgetMVPPresenter {
        void getOACalendarInfo(CalendarBean month, CalendarWidgetFragmentMVPView view);

        Map<Long, OACalDailyItem> getOACalDailyItemCache();
    }
}
