/*
 * Host contract for app delivery, supplied through WindmillConfig.setAppLoader. It looks up app
 * info for a code or its preview, downloads a package, and reports visits, damage and closing.
 */
package taurus;

import android.content.Context;

import com.taobao.windmill.bundle.container.core.AppInfoModel;

import java.io.File;

/**
 * 应用的加载等操作
 */
public interface AppLoader {

    /**
     * Result wrapper filled by the implementer; success, the error fields and data are plain
     * public fields with no enforced link between them.
     */
    class AppResult<T> {
        public String errorCode;
        public String errorMessage;
        public boolean success;
        public T data;
    }

    /**
     * 根据appCode获取appinfo
     */
    AppResult<AppInfoModel> getAppCodeInfo(String appCode);

    /**
     * 根据appCode获取预览版本的appinfo
     */
    AppResult<AppInfoModel> getPreViewAppCodeInfo(String appCode);

    /**
     * 下载小程序
     */
    AppResult<File> downLoadApp(Context context, String appId, String path,String hash);

    /**
     * 提交一次访问记录
     */
    void commitVisit(String frameworkType, String frameworkVersion);



    /**
     * 将小程序标记为损坏
     */
    void setDamage(String appId, String appVersion, String sign);

    /**
     * 关闭某个小程序
     */
    void closeApp(String appId, String appVersion);
}
