/*
 * Live module interface: with no live module installed, getInterfaceImpl hands out the
 * fallback, which refuses the live permission check and the live list at once through
 * onException, so callers treat live as not permitted instead of waiting.
 */
package com.alibaba.android.dingtalk.livebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.android.dingtalk.livebase.model.LiveConversationObject;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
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
public class LiveInterfaceTest {

    private static <T> Callback<T> recorder(final List<String> answers) {
        return new Callback<T>() {
            @Override
            public void onSuccess(T result) {
                answers.add("ok");
            }

            @Override
            public void onException(String code, String reason) {
                answers.add("refused");
            }

            @Override
            public void onProgress(T data, int progress) {
            }
        };
    }

    @Test
    public void fallbackRefusesLiveAtOnce() {
        LiveInterface live = LiveInterface.getInterfaceImpl();
        assertEquals(LiveInterface.class, live.getClass());

        List<String> answers = new ArrayList<>();
        live.checkLivePermission("cid-1", LiveInterfaceTest.<LiveInfoObject>recorder(answers));
        live.getAllLiveList(LiveInterfaceTest.<List<LiveConversationObject>>recorder(answers));
        assertEquals("[refused, refused]", answers.toString());
        assertNull(live.getLiveSessionList());
    }
}
