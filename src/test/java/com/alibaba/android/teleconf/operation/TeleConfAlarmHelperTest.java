/*
 * Conference alarms: each AlarmType's subtype is the code a report carries, so two failures never
 * share one code.
 */
package com.alibaba.android.teleconf.operation;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import taurus.AppContext2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfAlarmHelperTest {

    @Test
    public void eachAlarmTypeHasItsOwnSubtype() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Map<Integer, TeleConfAlarmHelper.AlarmType> seen = new HashMap<>();
        for (TeleConfAlarmHelper.AlarmType type : TeleConfAlarmHelper.AlarmType.values()) {
            assertNull(type.name(), seen.put(type.value(), type));
        }
    }
}
