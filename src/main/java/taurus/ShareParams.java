/*
 * Mutable share settings held in public fields. The title is stored inside a ShareTitleInfoModel,
 * which is created on first use.
 */
package taurus;

import android.graphics.Bitmap;

import com.alibaba.dingtalk.sharebase.model.ShareTitleInfoModel;

import java.util.Map;

public class ShareParams {
    public ShareTitleInfoModel titleInfo;
    public String url;
    public boolean visible;
    public boolean enableShare;
    public boolean needsRefresh;
    public boolean fromLocal;
    public Bitmap thumbnail;
    public Map<String, String> extras;

    public ShareParams() {
    }

    /**
     * Creates titleInfo when it is missing, so setTitle works on a fresh instance.
     */
    public void setTitle(String title) {
        if (this.titleInfo == null) {
            this.titleInfo = new ShareTitleInfoModel();
        }

        this.titleInfo.title = title;
    }

    public String getTitle() {
        // Returns an empty string when titleInfo was never created. A model whose title is null
        // still returns null.
        return this.titleInfo != null ? this.titleInfo.title : "";
    }
}
