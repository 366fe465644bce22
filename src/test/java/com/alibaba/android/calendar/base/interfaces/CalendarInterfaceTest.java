/*
 * Calendar module entry: with no calendar module in the app, the module interfaces that the
 * callers look up are there (no null), and creating an event or a calendar fails through the
 * callback instead of reporting a created one.
 */
package com.alibaba.android.calendar.base.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alibaba.android.calendar.base.model.idl.CalendarCreateResultModel;
import com.alibaba.android.calendar.base.model.idl.CalendarCreateV2Model;
import com.alibaba.android.sdk.calendar.CalendarSdkInterface;
import com.alibaba.wukong.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taurus.TestApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CalendarInterfaceTest {

    private final List<String> answers = new ArrayList<>();

    private <T> Callback<T> recorder() {
        return new Callback<T>() {
            @Override
            public void onSuccess(T result) {
                answers.add("ok " + result);
            }

            @Override
            public void onException(String code, String reason) {
                answers.add(code + " " + reason);
            }

            @Override
            public void onProgress(T data, int progress) {
            }
        };
    }

    @Test
    public void creatingWithoutTheModuleFails() {
        CalendarInterface calendar = CalendarInterface.getInterfaceImpl();
        calendar.createScheduleEvent(new ScheduleCreateModel.Builder().setContent("review").build(),
                this.<Long>recorder());
        assertNull(calendar.getCalendarFragment());

        CalendarSdkInterface sdk = CalendarSdkInterface.getInterfaceImpl();
        assertFalse(sdk.isSdkReady());
        sdk.createCalendar(new CalendarCreateV2Model(), this.<CalendarCreateResultModel>recorder());

        assertEquals(2, answers.size());
        assertEquals(" ", answers.get(0));
        assertEquals("-1 init sdk error.", answers.get(1));
    }
}
