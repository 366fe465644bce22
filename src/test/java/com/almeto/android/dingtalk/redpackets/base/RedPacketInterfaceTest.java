/*
 * Red packets & wallet fallback: with no red-packet module installed, getInterfaceImpl hands
 * out the fallback module, which answers the pay-status and festival-resource queries with a
 * failure at once, so no caller waits for an answer that never comes.
 */
package com.almeto.android.dingtalk.redpackets.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.almeto.android.dingtalk.redpackets.base.models.FestivalRedPacketsResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.DataCallback;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RedPacketInterfaceTest {

    private static <T> DataCallback<T> recorder(final List<String> answers) {
        return new DataCallback<T>() {
            @Override
            public void onDataReceived(T data) {
                answers.add("data " + data);
            }

            @Override
            public void onException(String code, String reason) {
                answers.add("failed");
            }
        };
    }

    @Test
    public void fallbackAnswersQueriesWithAFailureAtOnce() {
        RedPacketInterface module = RedPacketInterface.getInterfaceImpl();
        assertEquals(RedPacketInterface.class, module.getClass());
        assertSame(module, RedPacketInterface.getInterfaceImpl());

        List<String> answers = new ArrayList<>();
        module.queryRedpacketsPayStatus("cid-1", RedPacketInterfaceTest.<Boolean>recorder(answers));
        assertFalse(module.getFestivalRedPacketsResource("spring",
                RedPacketInterfaceTest.<FestivalRedPacketsResource>recorder(answers)));
        assertEquals("[failed, failed]", answers.toString());
    }
}
