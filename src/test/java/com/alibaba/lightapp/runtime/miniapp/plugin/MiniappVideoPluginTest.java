/*
 * Mini-app video plug-in: saveVideoToPhotosAlbum with an http(s) video URL downloads the video
 * into the app's save folder and answers the page with success once it is in the album (the
 * phone's media store is a small recording provider here).
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.AppContext2;
import taurus.CacheDirProvider;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MiniappVideoPluginTest {

    @Test
    public void httpVideoIsSavedToTheAlbum() throws Exception {
        final byte[] video = new byte[2048];
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppContext2.init(app, null);
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            final List<ContentValues> album = new CopyOnWriteArrayList<>();
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
                public boolean onCreate() {
                    return true;
                }

                public Uri insert(Uri uri, ContentValues values) {
                    album.add(values);
                    return Uri.withAppendedPath(uri, String.valueOf(album.size()));
                }

                public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                    return null;
                }

                public String getType(Uri uri) {
                    return null;
                }

                public int delete(Uri uri, String s, String[] a) {
                    return 0;
                }

                public int update(Uri uri, ContentValues v, String s, String[] a) {
                    return 0;
                }
            });
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            final List<String> answers = new CopyOnWriteArrayList<>();
            H5BridgeContext bridge = (H5BridgeContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{H5BridgeContext.class}, (proxy, method, args) -> {
                        if ("sendSuccess".equals(method.getName())) {
                            answers.add("success");
                        } else if ("sendBridgeResult".equals(method.getName())) {
                            answers.add(String.valueOf(args[0]));
                        }
                        return method.getReturnType() == boolean.class ? true : null;
                    });
            H5Event event = new H5Event();
            event.setAction(MiniappVideoPlugin.SAVE_VIDEO);
            event.setActivity(page);
            String url = "http://localhost:" + server.getAddress().getPort() + "/clip.mp4";
            event.setParam(JSONObject.parseObject("{\"filePath\":\"" + url + "\"}"));

            assertTrue(new MiniappVideoPlugin().handleEvent(event, bridge));
            for (int i = 0; i < 100 && answers.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("[success]", answers.toString());
            File[] saved = CacheDirProvider.getPrimarySaveDir(page).listFiles((dir, name) -> name.endsWith(".mp4"));
            assertEquals(1, saved.length);
            assertEquals(video.length, saved[0].length());
            assertEquals(1, album.size());
            assertEquals(saved[0].getAbsolutePath(), album.get(0).getAsString(MediaStore.MediaColumns.DATA));
        } finally {
            server.stop(0);
        }
    }
}
