package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.taurus.model.ClientUpgradeInfo;

/**
 * UpgradeDialogCallback - 升级对话框回调接口
 *
 * 定义升级对话框的回调事件
 */
public interface UpgradeDialogCallback {

    /**
     * 对话框显示时的回调
     *
     * @param context 上下文
     * @param dialogType 对话框类型
     */
    void onDialogShow(Context context, String dialogType);

    /**
     * 对话框操作时的回调
     *
     * @param activity 上下文Activity
     * @param upgradeInfo 升级信息
     * @param dialog 对话框
     */
    void onDialogAction(Activity activity, ClientUpgradeInfo upgradeInfo, DialogInterface dialog);
}
