/*
 * Turns a shader file name into an asset path under a fixed folder and reads its text from the
 * AssetManager.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import java.io.IOException;

import taurus.AssetUtil;

/**
 * read shader text sources from asset folder. Shader text are compiled at runtime.
 */
public
class ResourceResolver {
    static final String SHARER_PREFIX = "taopai/stage/shader/";
    private final AssetManager assets;

    public ResourceResolver(AssetManager assets) {
        this.assets = assets;
    }

    public String getShaderSource(String file) throws IOException {
        // The name is appended to the prefix, so "blit.vsh" becomes
        // "taopai/stage/shader/blit.vsh". An IOException passes to the caller, and PipelineBuilder
        // catches and logs it.
        return AssetUtil.readString(assets, SHARER_PREFIX + file);
    }
}
