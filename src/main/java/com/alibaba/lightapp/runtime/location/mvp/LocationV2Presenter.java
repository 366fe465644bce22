/*
 * Presenter of the location picker page. A caller from attendance ("location_from_attendance")
 * passes its map settings as the EXTRA_EXTENSION JSON: they are parsed into AttendMapParams and the
 * page shows its range selector from them; for any other caller the selector is refreshed with no
 * params, which hides it.
 */
package com.alibaba.lightapp.runtime.location.mvp;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.lightapp.runtime.model.AttendMapParams;

public class LocationV2Presenter implements LocationV2Contract.Presenter {

    private static final String FROM_ATTENDANCE = "location_from_attendance";

    private final LocationV2Contract.View mView;
    private boolean mFromAttendance;

    public LocationV2Presenter(LocationV2Contract.View view) {
        mView = view;
    }

    @Override
    public void initBizExtension(String from, String extension) {
        mFromAttendance = TextUtils.equals(from, FROM_ATTENDANCE);
        mView.refreshAttendView(mFromAttendance ? new AttendMapParams(extension) : null);
    }

    @Override
    public boolean isFromAttendance() {
        return mFromAttendance;
    }

    @Override
    public boolean canListViewScroll(ListView listView) {
        if (listView == null || listView.getAdapter() == null || listView.getChildCount() == 0) {
            return false;
        }
        int count = listView.getAdapter().getCount();
        if (listView.getFirstVisiblePosition() > 0 || listView.getLastVisiblePosition() < count - 1) {
            return true;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last.getBottom() > listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    public boolean isListViewAtTheTop(ListView listView) {
        if (listView == null || listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }
}
