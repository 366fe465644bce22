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
    /** A preset (bundled) app package: the stream of its zip. */
    public static class PresetPackage {
        private final InputStream mInputStream;

        public PresetPackage(InputStream inputStream) {
            mInputStream = inputStream;
        }

        public InputStream getInputStream() {
            return mInputStream;
        }
    }

    Map<String, AppModel> getPresetAppInfos();

    Map<String, PresetPackage> getPresetPackage();
}
