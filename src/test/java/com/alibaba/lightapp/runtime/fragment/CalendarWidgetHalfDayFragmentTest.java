/*
 * Date pickers for apps: the half-day picker starts on the half of the day of the time it is
 * given and titles its tab with it; tapping the other half on the wheel selects it, retitles the
 * tab and makes the picked time that half of today (00:00 or 12:00).
 */
package com.alibaba.lightapp.runtime.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.mvp.contract.CalendarWidgetContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import taurus.AppContext2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CalendarWidgetHalfDayFragmentTest {

    /** The picker page: one tab per picker, titled by it (the app's page is not in this tree). */
    public static class PickerPage extends FragmentActivity implements CalendarWidgetContract.CalendarWidgetMVPView {
        final List<String> titles = new ArrayList<>();

        @Override
        public void updatePageTitle(int position, String title) {
            titles.add(position + ":" + title);
        }

        @Override
        public void navToTab(int index) {
        }
    }

    @Test
    public void pickerStartsOnTheGivenHalfAndTakesATappedOne() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        String morning = app.getString(R.string.and_calendar_widget_morning);
        String afternoon = app.getString(R.string.and_calendar_widget_afternoon);
        Calendar threePm = Calendar.getInstance();
        threePm.set(Calendar.HOUR_OF_DAY, 15);

        PickerPage page = Robolectric.buildActivity(PickerPage.class).setup().get();
        CalendarWidgetHalfDayFragment picker = new CalendarWidgetHalfDayFragment();
        picker.init(2, threePm.getTimeInMillis());
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2:" + afternoon, page.titles.get(page.titles.size() - 1));
        assertEquals(12, picker.getSelectCalendar().get(Calendar.HOUR_OF_DAY));

        // Row 0 is the blank row above the data, row 1 is the morning.
        ListView wheel = picker.getView().findViewById(R.id.sw_wheel_view_half_day);
        wheel.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2:" + morning, page.titles.get(page.titles.size() - 1));
        Calendar picked = picker.getSelectCalendar();
        assertEquals(0, picked.get(Calendar.HOUR_OF_DAY));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR));
    }
}
