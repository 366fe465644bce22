package taurus;

import android.content.Context;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.android.alibaba.ip.common.PatchInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import static taurus.PatchLogTags.ACTION_DOWNLOAD;

public class PatchQrcodeInterceptor implements ScanInterceptor {
    private static final String IPATCH_INTERCEPTOR_TAG = "IPatchQrcodeInterceptor";

    @Override
    public boolean matchesPath(String url) {
        final String version = AppInfo2.getVersionName(AppContext2.getContext());
        return url.startsWith("https://patch-host.example/") && (url.endsWith(version + "@" + version + ".ipatch") ||
                url.endsWith(version +"%40"+ version+".ipatch"));
    }

    @Override
    public void handleResult(String qrcode, ScanCallback2 scanCallback, ScanController scanController) {
        // Only the URL and base version are set here. The md5, size and priority that the config
        // path sets keep PatchInfo's defaults.
        PatchInfo patchInfo = new PatchInfo();
        patchInfo.setPatchUrl(qrcode);      // load patch file url
        patchInfo.setBaseVersion(AppInfo2.getVersionName(AppContext2.getContext()));
        downloadAndApply(patchInfo, scanCallback);
    }

    private void downloadAndApply(final PatchInfo patchInfo, final ScanCallback2 scanCallback) {
        final File target;
        // Uses the same name rule and the same ipatch directory as InstantPatchManager2, so both
        // paths write the same file when their version strings agree.
        final String patchFileName = patchInfo.getBaseVersion() + "@" + patchInfo.getBaseVersion() + ".ipatch";
        final File dir = AppContext2.getContext().getDir("ipatch", Context.MODE_PRIVATE);
        target = new File(dir, patchFileName);
        // An existing file with that name is removed before either download starts.
        if (target.exists()) {
            target.delete();
        }

        final boolean enabled = Http302FixConfig.isHttp302FixEnabled();
        if (enabled) {
            downloadPatchByRequest(patchInfo, scanCallback, patchFileName, dir);
        } else {
            downloadPatchByHttp(patchInfo, scanCallback, patchFileName, dir);
        }
    }

    private void downloadPatchByHttp(final PatchInfo patchInfo, final ScanCallback2 scanCallback, final String patchFileName, final File dir) {
        FileDownloader.getInstance().download(patchInfo.getPatchUrl(), dir.getAbsolutePath(), patchFileName, new FileDownloader.DownloadCallback() {
            @Override
            public void onDownloadSuccess(int downloadUniqueId, String filePath) {
                TraceLogger2.logTagged("IPatch", ACTION_DOWNLOAD,(Map) null);
                File file = new File(filePath);
                // The apply runs with sync true, so its result appears as a toast. onResult(true,
                // "") then follows whatever the patch outcome was.
                InstantPatchHandler.applyPatchFile(file,patchInfo, true);
                scanCallback.onResult(true, "");
            }

            @Override
            public void onDownloadFailed(int downloadUniqueId, int errorCode, String msg) {
                // A download failure is reported three ways: a trace with the error code, a toast,
                // and onError with a dialog config built from the message.
                TraceLogger2.logEventWithSub("IPatch",ACTION_DOWNLOAD, String.valueOf(errorCode), msg);
                UserActivityLogger.getInstance().logError(IPATCH_INTERCEPTOR_TAG,"patch failed: download patch failed "+msg);
                ToastUtil.show(AppContext2.getContext(),"patch failed: download patch failed "+msg);
                ScanDialogConfig config = ScanDialogConfig.Factory.create(msg);
                Exception e = new Exception(msg);
                scanCallback.onError(e,config);
            }

            @Override
            public void onDownloadProgress(int downloadUniqueId, long alreadyDownloadBytes, long totalBytes) {

            }
        });
    }

    private void downloadPatchByRequest(final PatchInfo patchInfo, final ScanCallback2 scanCallback, final String patchFileName, final File dir) {
        final Request patchFileRequest = ((Request) Doraemon.getArtifact("REQUEST"))
                .setRequestUrl(patchInfo.getPatchUrl())
                .setCacheable(false)
                .setResponseReceiver(new ResponseReceiver() {
                    @Override
                    public void onRequestStarted(final Request request) {
                    }

                    @Override
                    public void onRequestFinsh(final Request request, final Response response) {
                        // Unlike InstantPatchManager2, this path reports an empty response to the
                        // scanner. A null response gets the message "no response".
                        if (response == null || response.getResponseBody() == null) {
                            String msg = response == null ? "no response" : response.getErrorDescription();
                            scanCallback.onError(new Exception(msg), ScanDialogConfig.Factory.create(msg));
                            return;
                        }
                        if (response.isSuccess()) {
                            TraceLogger2.logTagged("IPatch", ACTION_DOWNLOAD,(Map) null);
                            File file = new File(dir, patchFileName);
                            try {
                                // If writing the body fails, onError is sent and the return skips
                                // onResult.
                                FileCopier.copy(response.getResponseBody(), file);
                                InstantPatchHandler.applyPatchFile(file,patchInfo, true);
                            } catch (IOException e) {
                                e.printStackTrace();
                                scanCallback.onError(e, ScanDialogConfig.Factory.create(e.getMessage()));
                                return;
                            }
                            // Reached only after the body was written and the apply call returned.
                            scanCallback.onResult(true, "");
                        } else {
                            String msg = response.getErrorDescription();
                            TraceLogger2.logEventWithSub("IPatch", ACTION_DOWNLOAD, String.valueOf(response.getStatusCode()), msg);
                            UserActivityLogger.getInstance().logError(IPATCH_INTERCEPTOR_TAG,"patch failed: download patch failed "+msg);
                            ToastUtil.show(AppContext2.getContext(),"patch failed: download patch failed "+msg);
                            ScanDialogConfig config = ScanDialogConfig.Factory.create(msg);
                            Exception e = new Exception(msg);
                            scanCallback.onError(e,config);
                        }
                    }

                    @Override
                    public void onProgressChange(final Request request, final long current, final long total) {
                    }
                });
        patchFileRequest.start();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getName() {
        // The name instantpatch equals PATCH_TYPE in InstantPatchManager2.
        return "instantpatch";
    }

    @Override
    public int getOrder() {
        return 1;
    }
}
