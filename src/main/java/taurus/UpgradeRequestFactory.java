/*
 * Turns an offered upgrade (ClientUpgradeInfo) into the download request of the mPaaS upgrader:
 * the package URL and MD5 for this device's ABI (as the CPU selector picks them) and the version.
 */
package taurus;

import com.alibaba.taurus.model.ClientUpgradeInfo;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;

public class UpgradeRequestFactory {

    public static UpgradeDownloadRequest createRequest(ClientUpgradeInfo info) {
        UpgradeDownloadRequest request = new UpgradeDownloadRequest();
        if (info == null) {
            return request;
        }
        boolean abi64 = CpuAbiUtil.getAbiNumber() == 64 && info.android64DownloadUrl != null;
        request.setDownloadUrl(abi64 ? info.android64DownloadUrl : info.downloadURL);
        request.setFileMd5(abi64 ? info.android64FileMd5 : info.fullMd5);
        request.setVersion(info.newestVersion);
        return request;
    }
}
