/*
 * Factory of the registry entry
 * "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoDownloadInfo" in ServiceRegistry3:
 * each create() builds a new DynamicSoDownloadInfoImpl, typed as DynamicSoDownloadInfo.
 */
package taurus;

public class DynamicSoDownloadInfoProvider implements ServiceFactory2<DynamicSoDownloadInfo> {

    @Override
    public DynamicSoDownloadInfo create() {
        return new DynamicSoDownloadInfoImpl();
    }
}
