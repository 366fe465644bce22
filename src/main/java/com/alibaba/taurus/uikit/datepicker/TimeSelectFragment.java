/*
 * Fragment of the time picker whose wheels list the selectable values. WheelAdapter2 is the base of
 * a wheel's adapter: a subclass gives the rows (getView, getCount); a row's item is its position.
 */
package com.alibaba.taurus.uikit.datepicker;

import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

public class TimeSelectFragment extends Fragment {

    public abstract static class WheelAdapter2 extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
