/*
 * The contract between the location picker page (LocationActivityV2, the View) and its presenter:
 * the presenter reads the caller's business extension and tells the page what to show for it (the
 * attendance range selector), and answers the page's questions about the POI list's scroll state.
 */
package com.alibaba.lightapp.runtime.location.mvp;

import android.widget.ListView;

import com.alibaba.lightapp.runtime.model.AttendMapParams;

public interface LocationV2Contract {

    interface View {
        void refreshAttendView(AttendMapParams params);

        boolean isFromAttendance();
    }

    interface Presenter {
        void initBizExtension(String from, String extension);

        boolean isFromAttendance();

        /** Whether the list holds more than it shows, so that a drag may scroll it. */
        boolean canListViewScroll(ListView listView);

        /** Whether the list shows its first row from the top. */
        boolean isListViewAtTheTop(ListView listView);
    }
}
