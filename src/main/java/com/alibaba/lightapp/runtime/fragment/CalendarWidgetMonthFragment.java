/*
 * Shows a vertically paging month calendar, tracks the last day the user selected, and keeps the
 * host activity's page title in step with it. The host calls init with a presenter, a page
 * position and a timestamp before the view is created. The timestamp seeds mCurCalendarBean, which
 * the select listener later replaces. The presenter is asked for day data for the starting month
 * and again whenever the pager preloads a page, and updateUI refreshes every page. A tap on a day
 * in the page at position 0 asks the host to switch to tab 1.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarBaseMonthViewPager;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarMonthView;
import com.alibaba.doraemon.performance.CalendarProxy;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.adapter.CalendarWidgetDayViewAdapter;
import com.alibaba.lightapp.runtime.adapter.CalendarWidgetMonthViewPager;
import com.alibaba.lightapp.runtime.adapter.VerticalPageTransformer;
import com.alibaba.lightapp.runtime.mvp.contract.CalendarWidgetContract;

import java.util.Calendar;

import taurus.ActivityHelper2;
import taurus.CalendarBean;
import taurus.ICalendarDayViewAdapter;
import taurus.MainThreadHandler;

public class CalendarWidgetMonthFragment extends DingtalkBaseFragment implements
  CalendarWidgetContract.CalendarWidgetFragmentMVPView {

  private CalendarWidgetMonthViewPager mCalendarMonthViewPager;
  private long mTimeStamp;
  private CalendarBean mCurCalendarBean;
  private int mFragmentPos;

  /**
   * When null, initData sets up nothing on the pager and preloads send no requests.
   */
  CalendarWidgetContract.CalendarWidgetMVPPresenter mPresenter;

  /**
   * Must run before onCreateView, which reads the timestamp and presenter.
   */
  public void init(CalendarWidgetContract.CalendarWidgetMVPPresenter presenter,
                   int position, long timeStamp) {
    this.mPresenter = presenter;
    this.mFragmentPos = position;
    this.mTimeStamp = timeStamp;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_calendar_month;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    initViews();
    // The bean is built before the listeners and data setup, because initData passes it to the
    // pager's init and to the presenter.
    Calendar cal = CalendarProxy.getCalendar();
    cal.setTimeInMillis(mTimeStamp);
    mCurCalendarBean = CalendarBean.fromCalendar(cal);
    initListeners();
    initData();
    updatePageTitle();
    return mFragmentView;
  }

  private void initViews() {
    mCalendarMonthViewPager = (CalendarWidgetMonthViewPager) mFragmentView.findViewById(
      R.id.calendar_widget_month_pager);

  }

  private void initListeners() {
    mCalendarMonthViewPager.setOnItemSelectListener(new CalendarMonthView.OnItemSelectListener() {
      @Override
      public void onItemSelect(CalendarBean calendarBean) {
        // The latest tapped selection replaces the start date and becomes the result of
        // getSelectCalendar.
        mCurCalendarBean = calendarBean;
        updatePageTitle();
      }
    });

    mCalendarMonthViewPager.setPageChangePreLoader(new CalendarWidgetMonthViewPager.PageChangePreLoader() {
      @Override
      public void onPageChangePreLoad(CalendarBean calendarBean) {
        // Requests data for the page being preloaded, with this fragment passed as the view to
        // update.
        if (mPresenter != null)
          mPresenter.getOACalendarInfo(calendarBean, CalendarWidgetMonthFragment.this);
      }
    });
    mCalendarMonthViewPager.setOnItemClickListener(new CalendarMonthView.OnItemClickListener() {
      @Override
      public void onItemClick(View view, CalendarBean calendarBean)
      {
        // Only the page at position 0 reacts to day taps, by switching the host to tab 1.
        if (mFragmentPos == 0)
          navToTab(1);
      }
    });
  }

  private void initData() {
    // The day adapter is built over the presenter's cached daily items, so later data reaches the
    // pages through that cache.
    if (mPresenter != null) {
      ICalendarDayViewAdapter dingCalendarDayViewAdapter = new CalendarWidgetDayViewAdapter(
        getContext(), mPresenter.getOACalDailyItemCache(), null);
      // Pages after the first wait 1000 ms before setting up the pager. The setup is skipped if
      // the activity is gone by then.
      if (mFragmentPos > 0) {
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
          @Override
          public void run() {
            FragmentActivity activity = getActivity();
            if (activity != null && ActivityHelper2.isActivityAlive(activity)) {
              mCalendarMonthViewPager.setICalendarDayViewAdapter(dingCalendarDayViewAdapter);
              mCalendarMonthViewPager.init(mCurCalendarBean);
              mCalendarMonthViewPager.setPageTransformer(true, new VerticalPageTransformer());
            }
          }
        },1000);
      }else {
        mCalendarMonthViewPager.setICalendarDayViewAdapter(dingCalendarDayViewAdapter);
        mCalendarMonthViewPager.init(mCurCalendarBean);
        mCalendarMonthViewPager.setPageTransformer(true, new VerticalPageTransformer());
      }
      // Refreshes only the visible page once the queued main-thread work ahead of it has run, and
      // only while the activity is alive.
      MainThreadHandler.getInstance().post(new Runnable() {
        @Override
        public void run() {
          FragmentActivity activity = getActivity();
          if (activity != null && ActivityHelper2.isActivityAlive(activity)) {
            mCalendarMonthViewPager.refresh(CalendarBaseMonthViewPager.REFRESH_MODE.CURRENT_PAGE);
          }
        }
      });

      // Starts the data request for the starting month.
      mPresenter.getOACalendarInfo(mCurCalendarBean, this);
    }
  }

  @Override
  public void updateUI() {
    // The liveness check keeps a late presenter callback from refreshing pages after the activity
    // has ended.
    FragmentActivity activity = getActivity();
    if (activity != null && ActivityHelper2.isActivityAlive(activity)) {
      mCalendarMonthViewPager.refresh(CalendarBaseMonthViewPager.REFRESH_MODE.ALL_PAGES);
    }
  }

  @Override
  public Calendar getSelectCalendar() {
    Calendar calendar = null;
    // Returns the selected day's calendar when one exists, and otherwise the current time.
    if (mCurCalendarBean != null) {
      calendar = mCurCalendarBean.getCalendar();
      if (calendar != null) {
        return calendar;
      }
    }
    calendar = CalendarProxy.getCalendar();
    calendar.setTimeInMillis(System.currentTimeMillis());
    return calendar;
  }

  void updatePageTitle() {
    FragmentActivity activity = this.getActivity();
    if (activity != null && activity instanceof CalendarWidgetContract.CalendarWidgetMVPView) {
      CalendarWidgetContract.CalendarWidgetMVPView view = (CalendarWidgetContract.CalendarWidgetMVPView) activity;
      // Formats the date with year and abbreviated month. Nothing is sent while no day is held.
      if (mCurCalendarBean != null)
        view.updatePageTitle(mFragmentPos,
          DateUtils.formatDateTime(this.getContext(),
            mCurCalendarBean.getCalendar().getTimeInMillis(),
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
    }
  }

  /**
   * Does nothing when the fragment is detached or the host lacks the MVP view.
   */
  private void navToTab(int index)
  {
    FragmentActivity activity = this.getActivity();
    if (activity != null && activity instanceof CalendarWidgetContract.CalendarWidgetMVPView) {
      CalendarWidgetContract.CalendarWidgetMVPView view = (CalendarWidgetContract.CalendarWidgetMVPView) activity;
      view.navToTab(index);
    }
  }
}
