/*
 * Module interface (registered as "module_alipay") through which light apps reach the Alipay
 * face-verification SDK: a face-token session that fetches the user's avatar, a verification
 * facade, and the best frame picked out of a frame map. This base implementation has no SDK
 * behind it, so it creates neither session nor facade and finds no frame; a build that ships the
 * Alipay module registers a subclass that does. Likewise it opens no pay session: the caller is told it failed.
 */
package com.alibaba.android.dingtalk.alipayinterface;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Map;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.DTZIMFaceToken;
import taurus.DingTalkZIMFacade;
import taurus.ServiceLocator;

@RegisterPlugin("module_alipay")
public class AlipayInterface extends BaseRuntimeInterface {

    public static AlipayInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(AlipayInterface.class);
    }

    public AlipayInterface() {
        super();
    }

    public AlipayInterface(boolean enableLogger) {
        super(enableLogger);
    }

    public DTZIMFaceToken createDTZIMFaceToken(Context context) {
        return null;
    }

    public DingTalkZIMFacade createDingTalkZIMFacade(Context context) {
        return null;
    }

    public Bitmap getHighQualityFrameFromMap(Map<String, Object> frame) {
        return null;
    }

    /** Asks the Alipay module for a pay session (its login info as a map); without the module it fails. */
    public void getPaySession(PayInterface.PaySessionParams params, DataCallback<Map<String, String>> callback) {
        if (callback != null) {
            callback.onException("-1", "no Alipay pay module");
        }
    }
}
