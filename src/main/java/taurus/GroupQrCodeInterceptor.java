/*
 * Recognises scanned group QR code addresses and turns them into a join-group page address.
 * matchesPath selects the address, and handleResult then resolves the group through
 * GroupQrCodeResolver. The built address, or a failure dialog, is reported through the
 * ScanCallback2.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.taurus.im.base.model.group.GroupInfo;

public class GroupQrCodeInterceptor implements ScanInterceptor {

    public static final String QR_TIPS_PATH = "/common/qrcodeTips.htm";
    public static final String QR_PATH = "/common/qrcode.htm";

    @Override
    public String getName() {
        return "GroupOfQrCodeInterceptor";
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean matchesPath(String path) {
        Uri uri = Uri.parse(path);
        String path_ = uri.getPath();
        // Either path matches only when the "t" token is non-empty or qrcodeType is "group";
        // scheme and host are not checked.
        if (TextUtils.equals(path_, QR_TIPS_PATH) || TextUtils.equals(QR_PATH, path_)) {
            String token = uri.getQueryParameter("t");
            String qrCodeType = uri.getQueryParameter("qrcodeType");
            if (!TextUtils.isEmpty(token) || TextUtils.equals("group", qrCodeType)) {
                return true;
            }
        }
        return false;
    }

    public void joinGroupByQrCode(final String path, final ScanCallback2 callback) {
        final Uri uri = Uri.parse(path);
        final String token = uri.getQueryParameter("t");
        // String.replace swaps every occurrence of the path text and keeps scheme, host and query,
        // so ".../common/qrcode.htm?t=abc" becomes ".../group/join_group_apply.html?t=abc".
        final String url = path.replace(uri.getPath(), "/group/join_group_apply.html");
        GroupQrCodeResolver.resolve(path, new GroupQrCodeResolver.Callback() {
            @Override
            public void onSuccess(final GroupInfo groupInfo) {
                Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                // These parameters are appended after the original query, so with t=abc the result
                // ends with groupId, groupQrCodeToken=abc and the other group fields, with numbers
                // and booleans converted by String.valueOf.
                uriBuilder.appendQueryParameter("groupId", groupInfo.groupId)
                        .appendQueryParameter("groupQrCodeToken", token)
                        .appendQueryParameter("groupAvatar", groupInfo.avatar)
                        .appendQueryParameter("needVerify", String.valueOf(groupInfo.needVerify))
                        .appendQueryParameter("groupName", groupInfo.name).appendQueryParameter("groupPersonCount", String.valueOf(groupInfo.groupMembersCount))
                        .appendQueryParameter("is_member", String.valueOf(groupInfo.isMember));
                // false goes as the first argument, alongside the join-page address.
                callback.onResult(false, uriBuilder.toString());
            }

            @Override
            public void onFailure(String msg) {
                // The failure message builds both the dialog config and the Exception passed to
                // the callback.
                ScanDialogConfig dialogConfig = ScanDialogConfig.Companion.fromMessage(msg);
                Exception ext = new Exception(msg);
                callback.onFailure(ext, dialogConfig);
            }
        });
    }

    @Override
    public int getOrder() {
        return 1;
    }

    @Override
    public void handleResult(String path, ScanCallback2 callback, ScanController controller) {
        joinGroupByQrCode(path, callback);
    }
}
