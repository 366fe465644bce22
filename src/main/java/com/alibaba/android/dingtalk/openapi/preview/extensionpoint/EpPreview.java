/*
 * The extension point for a file previewer: the file types it handles, the icon for a type,
 * whether it can preview a given file, and the preview itself with extra parameters (scene,
 * conversation, message...).
 */
package com.alibaba.android.dingtalk.openapi.preview.extensionpoint;

import android.content.Context;

import com.alibaba.android.dingtalk.openapi.preview.model.PreviewFileItem;

import java.util.List;
import java.util.Map;

public abstract class EpPreview {

    public abstract List<String> supportFileTypes();

    public abstract int iconImage(String fileType);

    public abstract boolean canPreview(PreviewFileItem fileItem);

    public abstract void preview(Context context, PreviewFileItem fileItem, Map<String, String> extraParams);
}
