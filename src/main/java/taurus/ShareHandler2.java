/*
 * Callback contract that receives a ShareInfo to share, plus a clean-up call.
 */
package taurus;

import com.alibaba.laiwang.tide.share.business.ShareInfo;

public interface ShareHandler2 {
    void share(ShareInfo shareInfo);

    void clean();
}
