/*
 * Audio & recording: a recording made through AudioService is uploaded, its server mediaId is
 * kept against the file, and fetchAudioPath turns that mediaId back into the recording's localId,
 * which plays nothing when unknown.
 */
package com.alibaba.taurus.web.core.open.jsapi.audio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import taurus.ConversationHelper;
import taurus.IntStringListener;
import taurus.JsApiResultCallback;
import taurus.ResultCallback;
import taurus.ServiceLocator;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AudioServiceTest {

    private final List<String> answers = new ArrayList<>();

    @Test
    @SuppressWarnings("unchecked")
    public void recordingIsUploadedAndFoundAgainByItsMediaId() {
        ServiceLocator.register(ConversationHelper.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConversationHelper.class}, (proxy, method, args) -> {
                    if ("fetchAvatar".equals(method.getName()) && new File((String) args[0]).exists()) {
                        ((ResultCallback<String>) args[1]).onSuccess("@media-1");
                    }
                    return null;
                }));
        AudioService service = new AudioService(RuntimeEnvironment.getApplication());

        assertTrue(service.startRecord(30));
        String path = service.stopRecord();
        assertNotNull(path);
        service.uploadRecord(path, new IntStringListener() {
            @Override
            public void onFailure(int code, String msg) {
                answers.add("upload failed " + msg);
            }

            @Override
            public void onProgress(String mediaId, int duration) {
                answers.add("uploaded " + mediaId);
            }
        });
        service.fetchAudioPath("@media-1", new JsApiResultCallback() {
            @Override
            public void onSuccess(String localId) {
                answers.add("localId " + localId);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                answers.add("fetch failed " + errorMsg);
            }
        });

        assertEquals("[uploaded @media-1, localId " + new File(path).getName() + "]", answers.toString());
        assertFalse(service.playAudio("unknown.mp3"));
    }

    @Test
    public void aNewRecordingIsNotStoppedByTheLimitOfTheOneBefore() {
        AudioService service = new AudioService(RuntimeEnvironment.getApplication());

        assertTrue(service.startRecord(30));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(service.startRecord(60));
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);

        assertNotNull("the second recording still runs 35 s after the first began", service.stopRecord());
    }
}
