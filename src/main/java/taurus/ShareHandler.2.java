/*
 * Handles a share request given its JSON and the share info, returning a boolean result.
 */
package taurus;

import com.alibaba.laiwang.tide.share.business.ShareInfo;

import org.json.JSONObject;

public interface ShareHandler {

    /**
     * 处理分享
     */
    boolean handleShare(JSONObject jsonRequest, ShareInfo shareInfo);


}
