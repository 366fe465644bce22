/*
 * The extension point for a file editor: the file types it handles, whether it can edit a given
 * file, and opening the editor with extra parameters (scene, conversation, message...).
 */
package com.alibaba.android.dingtalk.openapi.preview.extensionpoint;

import android.content.Context;

import com.alibaba.android.dingtalk.openapi.preview.model.PreviewFileItem;

import java.util.List;
import java.util.Map;

public abstract class EpFileEdit {

    public abstract List<String> supportFileTypes();

    public abstract boolean canEdit(PreviewFileItem fileItem);

    public abstract void edit(Context context, PreviewFileItem fileItem, Map<String, String> extraParams);
}
