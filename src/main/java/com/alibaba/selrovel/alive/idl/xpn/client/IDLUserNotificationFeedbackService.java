package com.alibaba.selrovel.alive.idl.xpn.client;

import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

/**
 * Declares two test calls keyed by a Long id that report through a ResultCallback with no value.
 */
@AppName("DD")
public interface IDLUserNotificationFeedbackService extends IdlService {
    void testFeedbackSign(Long id, String first, String second, String third, String fourth, String fifth, ResultCallback<Void> resultCallback);

    void testPushControl(Long id, ResultCallback<Void> resultCallback);
}
