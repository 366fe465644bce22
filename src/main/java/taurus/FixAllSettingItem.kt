/*
 * Adds a settings popup entry that, after a confirmation dialog, wipes a stored key entry and a
 * disk cache, then logs the user out and restarts the app. buildItem takes visibility from the
 * local secret flag unless remote config forces it, and wires the click to the dialog. fixAll
 * shows the loading dialog and runs clearDingSecret through a stream whose observer dismisses that
 * dialog on completion or error. Only completion shows the toast, logs out and posts a restart
 * 1000 ms later on the main handler.
 */
package taurus

import android.content.Context
import android.view.View
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@RegisterPlugin("fix_all_setting_item")
open class FixAllSettingItem : PopupItemProvider() {
    /**
     * One loading dialog per provider, shown in fixAll and dismissed by either terminal callback,
     * so each run must reach onComplete or onError to close it.
     */
    val store = CancelableLoadingDialog();

    override fun buildItem(): ItemInfo {
        val item = PopupItemProvider.ItemInfo();
        item.title = AppContext.getApplication().getString(R.string.user_fix_all)
        val configService = ServiceLocator.get<ConfigService>(ConfigService::class.java);
        val secretManager = DecryptManager.getInstance();
        // The local flag is both the default and the config fallback, so a missing key leaves it
        // unchanged.
        var enable = secretManager.isDingSecretEnabled;
        if (configService != null) {
            // Only the exact strings true or false override the flag; a remote value such as TRUE
            // or 1 keeps the local flag, because the comparison is case-sensitive.
            val remote = configService.getStringForKey("app_config", SECURITY_REPAIR_KEY, enable.toString())
            Logger.info(TAG, "remoteEnableFixAll = $remote")
            // 远程值配置了一键优化的总开关SECURITY_REPAIR_KEY的值，就直接返回总开关的值
            if (false.toString() == remote) {
                enable = false;
            } else if (true.toString() == remote) {
                enable = true;
            }
        }
        item.visible = enable;
        item.clickListener = View.OnClickListener { v: View? ->
            MyAlertDialog.Builder(v!!.context)
                .setMessage(v.context.getString(R.string.user_fix_all_tips))
                .setPositiveButton(v.context.getString(R.string.user_go_on)) { _, _ ->
                    fixAll(
                        v.context
                    )
                }.setNegativeButton(v.context.getString(R.string.user_cancel), null)
                .create().show()
        };
        return item;
    }

    private fun fixAll(context: Context) {
        store.show(context, null);
        val mObserver: Observer<Boolean> = object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(aBoolean: Boolean) {
                // the result is not used; completion drives the restart
            }

            override fun onComplete() {
                Logger.debug(TAG, "fixAll onComplete，then close");
                store.dismissDialog();
                ToastUtil.show(AppContext.getApplication(), AppContext.getApplication().getString(R.string.user_fixed_restart));
                LoginManager.getInstance().logout();
                ThreadPool.getMainHandler().postDelayed(RestartAppRunnable.instance, 1000);
            }

            override fun onError(throwable: Throwable) {
                Logger.debug(TAG, "fixAll onError = $throwable");
                store.dismissDialog();
            }
        }

        Observable.create(ObservableOnSubscribe<Boolean> { emitter: ObservableEmitter<Boolean> ->
            emitter.onNext(clearDingSecret());
            emitter.onComplete();
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(mObserver);
    }

    /**
     * Removes the SDT_key_info entry and clears the disk service, skipping either service that is
     * not registered. It returns true unless one of those calls throws; in that case the error is
     * logged and false is returned, so the emitter still reaches onComplete.
     */
    private fun clearDingSecret(): Boolean {
        var isSuccess = false;
        try {
            Logger.debug(TAG, "clearDingSecret start");
            val keyValueStore = ServiceLocator.get(KeyValueStore::class.java)
            keyValueStore?.remove("SDT_key_info")
            val diskService = ServiceLocator.get(DiskService::class.java)
            diskService?.clear();
            isSuccess = true;
        } catch (e: Exception) {
            Logger.error(TAG, "cleanDingSecret error ", e);
            isSuccess = false;
        }
        return isSuccess;
    }

    companion object {
        private const val TAG = "FixAllSettingItem"
        private const val SECURITY_REPAIR_KEY = "security_repair"
    }
}
