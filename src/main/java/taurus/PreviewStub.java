/*
 * Registered preview plugin that declines every file. It lists no supported types, shows the
 * unknown-file icon for any type, reports canPreview as false, and does nothing in preview.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.openapi.preview.extensionpoint.EpPreview;
import com.alibaba.android.dingtalk.openapi.preview.model.PreviewFileItem;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 预览插件
 */
@RegisterPlugin("taurus_preview_stub")
public class PreviewStub extends EpPreview{
    @Override
    public List<String> supportFileTypes() {
        // Returns a fresh empty list on each call, so a caller adding to it changes nothing here.
        return new ArrayList<>();
    }

    @Override
    public int iconImage(String fileType) {
        return R.drawable.space_icon_file_unknown;
    }

    @Override
    public boolean canPreview(PreviewFileItem fileItem) {
        return false;
    }

    @Override
    public void preview(Context context, PreviewFileItem previewItem, Map<String, String> extraParams) {

    }
}
