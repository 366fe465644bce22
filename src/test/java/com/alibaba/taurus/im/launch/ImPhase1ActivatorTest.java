/*
 * IM engine start (phase 1): the phase opens the IM engine's encrypted local store, hands it to
 * the IM module and launches the IM engine; where the organisation uses encryption it installs the
 * avatar resizer, so an avatar given as a media id loads from the media server's download URL.
 */
package com.alibaba.taurus.im.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.bee.DBManager;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.context.IMModule;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import taurus.AppContext2;
import taurus.ConfigServiceImpl;
import taurus.ImageUrlResizer;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImPhase1ActivatorTest {

    @Test
    public void launchesTheImEngineOnItsStoreAndResizesAvatarsOfEncryptingOrganisations() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.registerService(ConfigService.class, new ConfigServiceImpl());
        // The organisation's encryption setting comes from the server: an IM module that has it on.
        ServiceLocator2.registerService(IMInterface.class, new IMInterface() {
            @Override
            public boolean hasOrgUseEncrypt() {
                return true;
            }
        });
        String avatar = MediaIdManager.transferToMediaIdFrom(new MediaId(MediaType.IMAGE_JPG));
        try {
            new ImPhase1Activator().start(new HashMap<>());

            assertSame(DBManager.getInstance(), IMModule.getInstance().getService(DBManager.class));
            assertTrue(DBManager.getInstance().isCryptEnabled());
            assertTrue(IMEngine.isInitialized());
            assertEquals(MediaIdManager.transferToHttpUrl(avatar), ImageUrlResizer.getInstance().resize(avatar, 40, 40, true));
        } finally {
            ImageUrlResizer.getInstance().setResizer(null);
        }
    }
}
