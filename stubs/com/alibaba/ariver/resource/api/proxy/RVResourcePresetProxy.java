/*
 * Stand-in for RVResourcePresetProxy of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.models.AppModel;
import java.io.InputStream;
import java.util.Map;

public interface RVResourcePresetProxy {
    /** Opens the zip of a preset package when it is first read. */
    public interface InputStreamGetter {
        InputStream onGetInputStream();
    }

    /** A preset (bundled) app package: the stream of its zip. */
    public static class PresetPackage {
        private InputStream mInputStream;
        private String mAppId;      // the preset app
        private String mVersion;    // the version of its bundled package
        private InputStreamGetter mGetter;

        public PresetPackage(InputStream inputStream) {
            mInputStream = inputStream;
        }

        public PresetPackage(String appId, String version, InputStreamGetter getter) {
            mAppId = appId;
            mVersion = version;
            mGetter = getter;
        }

        /** The stream is opened once, through the getter, and the same stream is returned afterwards. */
        public synchronized InputStream getInputStream() {
            if (mInputStream == null && mGetter != null) {
                mInputStream = mGetter.onGetInputStream();
            }
            return mInputStream;
        }
    }

    Map<String, AppModel> getPresetAppInfos();

    Map<String, PresetPackage> getPresetPackage();
}
