/*
 * Date pickers for apps: the month picker opens on the month of the time it is given, titles
 * its tab with that day, asks the presenter for the OA calendar of the month and shows a day's
 * entry once the presenter has it; tapping another day selects it, retitles the tab, makes it the
 * picked date and (on the first tab) moves the page on to the next tab.
 */
package com.alibaba.lightapp.runtime.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.lightapp.runtime.idl.model.OACalDailyItem;
import com.alibaba.lightapp.runtime.mvp.contract.CalendarWidgetContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AppContext2;
import taurus.CalendarBean;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CalendarWidgetMonthFragmentTest {

    /** The picker page: one tab per picker, titled by it (the app's page is not in this tree). */
    public static class PickerPage extends FragmentActivity implements CalendarWidgetContract.CalendarWidgetMVPView {
        final List<String> titles = new ArrayList<>();
        final List<Integer> tabs = new ArrayList<>();

        @Override
        public void updatePageTitle(int position, String title) {
            titles.add(position + ":" + title);
        }

        @Override
        public void navToTab(int index) {
            tabs.add(index);
        }
    }

    /** The OA calendar server's answer for March 2026: one entry on the 20th. */
    static class OaCalendar implements CalendarWidgetContract.CalendarWidgetMVPPresenter {
        final Map<Long, OACalDailyItem> cache = new HashMap<>();
        final List<String> asked = new ArrayList<>();

        @Override
        public void getOACalendarInfo(CalendarBean month, CalendarWidgetContract.CalendarWidgetFragmentMVPView view) {
            asked.add(month.year + "-" + month.month);
            if (month.year == 2026 && month.month == 3) {
                OACalDailyItem item = new OACalDailyItem();
                item.itemDate = day(20).getTimeInMillis();
                item.subTitle = "Review";
                cache.put(item.itemDate, item);
                view.updateUI();
            }
        }

        @Override
        public Map<Long, OACalDailyItem> getOACalDailyItemCache() {
            return cache;
        }
    }

    private static Calendar day(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.MARCH, dayOfMonth);
        return calendar;
    }

    private static String title(Application app, Calendar day) {
        return DateUtils.formatDateTime(app, day.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    @Test
    public void monthOpensOnTheGivenDayAndTakesATappedOne() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        OaCalendar presenter = new OaCalendar();
        PickerPage page = Robolectric.buildActivity(PickerPage.class).setup().get();
        CalendarWidgetMonthFragment picker = new CalendarWidgetMonthFragment();
        Calendar tenth = day(10);
        tenth.set(Calendar.HOUR_OF_DAY, 9);
        picker.init(presenter, 0, tenth.getTimeInMillis());
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0:" + title(app, day(10)), page.titles.get(page.titles.size() - 1));
        assertTrue(presenter.asked.contains("2026-3"));
        ArrayList<View> cells = new ArrayList<>();
        picker.getView().findViewsWithText(cells, DateUtils.formatDateTime(app, day(20).getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, cells.size());
        assertEquals("20\nReview", ((TextView) cells.get(0)).getText().toString());

        cells.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0:" + title(app, day(20)), page.titles.get(page.titles.size() - 1));
        assertEquals(20, picker.getSelectCalendar().get(Calendar.DAY_OF_MONTH));
        assertEquals("[1]", page.tabs.toString());
    }
}
