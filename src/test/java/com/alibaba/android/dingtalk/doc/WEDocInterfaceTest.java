/*
 * Document co-sharing, viewer side: the page url of the shared document comes from the doc
 * module that the plugin registry builds for "module_doc", which asks the cloud documents service
 * to open the document (space and dentry) for editing and answers the url it returns.
 */
package com.alibaba.android.dingtalk.doc;

import static org.junit.Assert.assertEquals;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.cdocuments.model.DocOperateResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.AliDocUrlParam;
import taurus.DataCallback;
import taurus.NetworkClient;
import taurus.ResponseCallback4;
import taurus.ServiceLocator2;
import taurus.ServiceRegistry3;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WEDocInterfaceTest {

    @Test
    @SuppressWarnings("unchecked")
    public void sharedDocumentUrlComesFromTheCloudDocuments() {
        final List<NetworkRequest> sent = new ArrayList<>();
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsyncCallback".equals(method.getName())) {
                        sent.add((NetworkRequest) args[0]);
                        DocOperateResp resp = new DocOperateResp();
                        resp.docUrl = "https://docs.test/d/" + ((NetworkRequest) args[0]).getParams().get("dentryId");
                        ((ResponseCallback4<DocOperateResp>) args[2]).onSuccess(resp);
                    }
                    return null;
                }));
        WEDocInterface doc = new ServiceRegistry3.WEDocInterfaceFactory().createWEDocInterface();
        AliDocUrlParam param = new AliDocUrlParam();
        param.spaceId = "s1";
        param.fileId = "f9";
        final List<Object> answers = new ArrayList<>();

        doc.generateAliDocUrlForWebView(param, new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                answers.add(data);
            }

            @Override
            public void onException(String code, String reason) {
                answers.add("error " + code);
            }
        });

        assertEquals("/api/dingdisk/v1/doc/operate", sent.get(0).getPath());
        assertEquals("s1", sent.get(0).getParams().get("spaceId"));
        assertEquals("edit", sent.get(0).getParams().get("type"));
        assertEquals(1, answers.size());
        assertEquals("https://docs.test/d/f9", answers.get(0));
    }
}
