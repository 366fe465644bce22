/*
 * Shows a non-looping wheel with three visible rows for choosing morning or afternoon, and reports
 * the choice to the host activity as a page title. The host must call init with the page position
 * and a timestamp before the view is created, because initData reads that timestamp to pick the
 * starting half. mPos is the shared state: the wheel listener, initData, updatePageTitle and
 * getSelectCalendar all read or write it as an index into HALF_DAYS. After the parent lays out,
 * the wheel's touch area is widened by 16 dp on each side.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelAdapter;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelView;
import com.alibaba.doraemon.performance.CalendarProxy;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.mvp.contract.CalendarWidgetContract;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import taurus.ActivityHelper2;
import taurus.CalendarFactory;
import taurus.ContextProvider;
import taurus.OnWheelItemClickListener;
import taurus.OnWheelItemSelectedListener;
import taurus.WheelDimens;
import taurus.WheelViewStyle;

public class CalendarWidgetHalfDayFragment extends DingtalkBaseFragment implements
  CalendarWidgetContract.CalendarWidgetFragmentMVPView {

  /**
   * Index 0 is morning and 1 is afternoon. mPos and getSelectCalendar depend on this order.
   */
  private final List<String> HALF_DAYS = Arrays.asList(
    ContextProvider.getInstance().getContext().getString(R.string.and_calendar_widget_morning),
    ContextProvider.getInstance().getContext().getString(R.string.and_calendar_widget_afternoon));

  private final int WHEEL_ITEM_NUM = 3;
  private final int WHEEL_ITEM_HEIGHT = WheelDimens.ITEM_HEIGHT;
  private final int WHEEL_ITEM_TEXT_SIZE = WheelDimens.TEXT_SIZE;
  private final int WHEEL_ITEM_SELECTED_TEXT_SIZE = WheelDimens.TEXT_SIZE;

  private WheelView mWheelViewHalfDay;
  private WheelAdapter<String> mAdapterHalfDay;
  private WheelViewStyle mWheelViewStyleHalfDay;

  /**
   * Always 0 or 1, so HALF_DAYS.get(mPos) in updatePageTitle stays in range.
   */
  private int mPos = 0;
  private long mTimeStamp;
  private int mFragmentPos;

  public CalendarWidgetHalfDayFragment() {
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_calendar_half_day;
  }

  /**
   * Must run before onCreateView, which reads mTimeStamp in initData.
   */
  public void init(int position, long timeStamp) {
    this.mFragmentPos = position;
    this.mTimeStamp = timeStamp;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    initViews();
    initListeners();
    initData();

    return mFragmentView;
  }

  private void initViews() {
    mWheelViewHalfDay = (WheelView) mFragmentView.findViewById(R.id.sw_wheel_view_half_day);
  }

  private void initListeners() {
    mWheelViewHalfDay.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener<String>() {
      @Override
      public void onItemSelected(int i, String string) {
        // Ignores indexes outside HALF_DAYS, which keeps mPos a valid index for the title lookup.
        if (i < HALF_DAYS.size()) {
          mPos = i;
          updatePageTitle();
        }
      }
    });

    mWheelViewHalfDay.setOnWheelItemClickListener(new OnWheelItemClickListener<String>() {
      @Override
      public void onItemClick(int i, String string) {
      }
    });
  }

  private void initData() {
    mWheelViewStyleHalfDay = new WheelViewStyle();
    mWheelViewStyleHalfDay.setLoop(false);
    mWheelViewStyleHalfDay.setShowDivider(true);
    mWheelViewStyleHalfDay.setVisibleItemCount(WHEEL_ITEM_NUM);
    mWheelViewStyleHalfDay.setItemHeight(WHEEL_ITEM_HEIGHT);
    mWheelViewStyleHalfDay.setTextColor(getContext().getResources().getColor(R.color.ui_common_level3_base_color));
    mWheelViewStyleHalfDay.setTextSize(WHEEL_ITEM_TEXT_SIZE);
    mWheelViewStyleHalfDay.setSelectedTextColor(getContext().getResources().getColor(R.color.ui_common_level1_base_color));
    mWheelViewStyleHalfDay.setSelectedTextSize(WHEEL_ITEM_SELECTED_TEXT_SIZE);
    mWheelViewStyleHalfDay.setDividerHeight(WheelDimens.DIVIDER_HEIGHT);
    mWheelViewStyleHalfDay.setDividerColor(0);
    mWheelViewStyleHalfDay.setSelectedTextBold(true);

    mWheelViewHalfDay.setData(HALF_DAYS);
    mWheelViewHalfDay.setStyle(mWheelViewStyleHalfDay);
    mAdapterHalfDay = new WheelAdapter<>(getContext());
    mWheelViewHalfDay.setAdapter(mAdapterHalfDay);

    // 根据传过来的timestamp算出上午或下午，
    // 然后设置到滚轮上
    Calendar calendar = CalendarProxy.getCalendar();
    calendar.setTimeInMillis(mTimeStamp);
    // Hours 0 to 11 map to morning. For example, 11:59 gives mPos 0 and 12:00 gives mPos 1.
    if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
      mPos = 0;
    } else {
      mPos = 1;
    }
    // Posting delays the selection until after the data, style and adapter set above are applied.
    // The selection value is mPos plus one, so afternoon is sent as 2.
    mFragmentView.post(new Runnable() {
      @Override
      public void run() {
        mWheelViewHalfDay.setSelection(mPos + 1);
      }
    });

    // The 16 dp is converted to pixels here and added to every side of the wheel's hit rect.
    expandViewTouchDelegate(mWheelViewHalfDay, ActivityHelper2.dp2px(null, 16));

    updatePageTitle();
  }

  @Override
  public Calendar getSelectCalendar() {
    // Only the date of the current moment is kept. mTimeStamp is not read, so the start time
    // passed to init never changes the returned day.
    Calendar calendar = CalendarFactory.getCalendar();
    calendar.setTimeInMillis(System.currentTimeMillis());
    // Afternoon gives noon and morning gives midnight, each with minutes, seconds and millis
    // cleared. For example, mPos 1 at 09:30 gives today at 12:00:00.000.
    if (1 == mPos) {
      calendar.set(Calendar.HOUR_OF_DAY, 12);
    } else {
      calendar.set(Calendar.HOUR_OF_DAY, 0);
    }
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar;
  }

  @Override
  public void updateUI() {
  }

  /**
   * Sends the page position with the label so the host can tell which tab's title to change. Does
   * nothing when the fragment is detached or the host lacks the MVP view.
   */
  void updatePageTitle() {
    FragmentActivity activity = this.getActivity();
    if (activity != null && activity instanceof CalendarWidgetContract.CalendarWidgetMVPView) {
      ((CalendarWidgetContract.CalendarWidgetMVPView) activity).updatePageTitle(mFragmentPos, HALF_DAYS.get(mPos));
    }
  }

  /**
   * The view must already have a View parent, because the parent is cast and posted to right away.
   * The work runs on the parent's queue so the hit rect is read after layout.
   */
  public static void expandViewTouchDelegate(final View view, final int bound) {

    ((View) view.getParent()).post(new Runnable() {

      @Override
      public void run() {
        // Enables the view so the parent's touch delegate can forward touches to it.
        Rect bounds = new Rect();
        view.setEnabled(true);
        view.getHitRect(bounds);
        // For example, a hit rect of (0, 0, 100, 50) with bound 16 becomes (-16, -16, 116, 66) in
        // the parent's coordinates.
        bounds.top -= bound;
        bounds.bottom += bound;
        bounds.left -= bound;
        bounds.right += bound;

        TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

        // Installs the delegate on the parent and replaces any delegate the parent already had.
        if (View.class.isInstance(view.getParent())) {
          ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
      }
    });
  }
}
