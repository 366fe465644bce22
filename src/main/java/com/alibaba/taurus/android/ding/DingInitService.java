/*
 * Sets up the ding module as an ARouter provider. init registers a URL replace rule, the
 * DingService implementation, an app-state listener and an ImCore message listener. That message
 * listener clears DingReadInfoStore when messages are cleared or the id changes. A type 1
 * app-state event runs initDing. initDing registers the inner service, initializes the read-info
 * store and adds three JS API services to the web container when one exists. Each type 1 event
 * repeats this with new instances.
 */
package com.alibaba.taurus.android.ding;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.taurus.android.ding.jsapi.JsApiDingServiceImpl;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.im.DingService;

import taurus.AppStateEvent;
import taurus.DingCommentJsApi;
import taurus.DingInnerServiceImpl;
import taurus.DingPostJsApi;
import taurus.DingReadInfoStore;
import taurus.DingServiceImpl;
import taurus.DingUrlReplaceRule;
import taurus.ImCore;
import taurus.MessageListener3;
import taurus.ServiceLocator2;
import taurus.TaurusLogger3;
import taurus.TaurusWebContainer;
import taurus.UrlReplaceRegistry;

public class DingInitService implements IProvider {
  private static final String TAG = "DingInitService";

  @Override
  public void init(Context context) {
    UrlReplaceRegistry.register(new DingUrlReplaceRule());
    ServiceLocator2.register(DingService.class, new DingServiceImpl());
    ServiceLocator2.register(AppStateEvent.class, event -> onUserEvent(event));
    // ImCore must already be registered here; a null result would throw on addMessageListener.
    ServiceLocator2.get(ImCore.class).addMessageListener(new MessageListener3() {
        @Override
        public void onChange() {

        }
        @Override
        public void onClear() {
            // Cached read info is dropped so it can't outlive the messages it described.
            DingReadInfoStore.getInstance().clear();
        }
        @Override
        public void onChangeId(String name) {
            DingReadInfoStore.getInstance().clear();
        }
    });
  }

  private void onUserEvent(AppStateEvent event) {
    // Null events and every type other than 1 are ignored.
    if (event != null && event.getType() == 1) {
        initDing();
    }
  }

  public void initDing() {
    ServiceLocator2.register(DingInnerService.class, new DingInnerServiceImpl());
    DingReadInfoStore.getInstance().init();
    TaurusWebContainer taurusWebContainer = ServiceLocator2.get(TaurusWebContainer.class);
    // Without a web container the JS APIs are skipped and only an error is logged; the success
    // warning below is still written.
    if (taurusWebContainer != null) {
        taurusWebContainer.registerService(new JsApiDingServiceImpl());
        taurusWebContainer.registerService(new DingCommentJsApi());
        taurusWebContainer.registerService(new DingPostJsApi());
    }else {
        TaurusLogger3.error(TAG, "webservice not init!");
    }
    TaurusLogger3.warn(TAG, "Ding module init successs!");
  }
}
