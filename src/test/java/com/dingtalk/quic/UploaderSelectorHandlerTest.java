/*
 * Uploads: the uploader selector sends files over QUIC only while the remote config names a
 * supported QUIC file version; with none configured, an upload goes over the normal protocol even
 * after the QUIC uploader asked for QUIC.
 */
package com.dingtalk.quic;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AppContext2;

@RunWith(RobolectricTestRunner.class)
@Config(application = taurus.TestApplication.class)
public class UploaderSelectorHandlerTest {

    @Test
    public void withoutAQuicVersionUploadsGoOverTheNormalProtocol() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        UploaderSelectorHandler selector = UploaderSelectorHandler.getInstance();
        selector.useQuicProtocol();
        assertEquals(UploaderSelectorHandler.UploadProtocolType.NORAML, selector.getProtocolType());
        assertEquals(UploaderSelectorHandler.UploadProtocolType.NORAML, selector.getProtocolType());
    }
}
