package taurus;

import com.alibaba.android.dingtalkbase.hotpatch.HotPatchSource;

public interface PatchInfoCallback {

    /**
     * 拉取补丁信息成功
     * 
     * @param result 补丁信息内容
     */
    void onFetchSuccess(HotPatchSource source, String result);

    /**
     * 拉取补丁信息失败
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onFetchFailed(HotPatchSource source, int errorCode, String errorMsg);
}
