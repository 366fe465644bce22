/*
 * Declares the certificate operations that a CA plugin registered as taurus_ca_plugin must
 * provide, and gives fallback results for the optional ones. Every operation except createSession
 * reports through a CaBaseCallBack instead of a return value. Subclasses must implement the
 * abstract user-info, binding, signing, verification, serial, import and removal calls. Until
 * overridden, the open methods call back at once on the calling thread with a fixed value.
 */
package taurus

import android.content.Context
import android.os.Bundle

import com.alibaba.android.dingtalk.extension.plugin.OpenPlugin
import com.alibaba.taurus.ca.interfaze.CaBaseCallBack
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

/**
 * CA插件基类
 * 定义与证书相关的定制化操作接口
 */
@RegisterPlugin(value = "taurus_ca_plugin", cacheType = PluginCacheType.CACHE)
@Deprecated("")
abstract class CaPluginBase : OpenPlugin() {
    
    /**
     * 获取CA当前用户信息（姓名、手机号、身份证号等）
     * @param activity 上下文
     * @param callback 回调返回用户信息对象
     */
    abstract fun getUserInfo(activity: Context, callback: CaBaseCallBack<CaUserInfo>)
    
    /**
     * 绑定证书
     * @param activity 上下文
     * @param paramsJson 绑定参数
     * @param callback 回调返回是否绑定成功
     */
    abstract fun bindCertificate(activity: Context, paramsJson: String, callback: CaBaseCallBack<Boolean>)
    
    /**
     * 使用证书对数据进行签名
     * @param activity 上下文
     * @param certInfo 证书信息
     * @param dataToSign 待签名数据
     * @param signedData 附加数据
     * @param callback 回调返回是否成功
     */
    abstract fun signData(activity: Context, certInfo: String, dataToSign: String, signedData: Bundle, callback: CaBaseCallBack<Boolean>)
    
    /**
     * 验证数据签名
     * @param activity 上下文
     * @param dataToVerify 待验证数据
     * @param signature 签名数据
     * @param callback 回调返回验证结果
     */
    abstract fun verifySignature(activity: Context, dataToVerify: String, signature: String, callback: CaBaseCallBack<Boolean>)
    
    /**
     * 获取证书序列号
     * @param activity 上下文
     * @param callback 回调返回序列号
     */
    abstract fun getCertSerial(activity: Context, callback: CaBaseCallBack<String>)
    
    /**
     * 导入本地证书
     * @param activity 上下文
     * @param certInfo 证书信息
     * @param callback 回调返回是否成功
     */
    abstract fun importCertificate(activity: Context, certInfo: String, callback: CaBaseCallBack<Boolean>)
    
    /**
     * 删除本地证书
     * @param activity 上下文
     * @param certSerial 证书序列号
     * @param callback 回调返回是否成功
     */
    abstract fun removeCertificate(activity: Context, certSerial: String, callback: CaBaseCallBack<Boolean>)
    
    /**
     * 使用额外数据验证证书
     * @param activity 上下文
     * @param callback 回调返回验证结果
     * @param extra 额外数据(Bundle)
     */
    open fun verifyWithExtra(activity: Context, callback: CaBaseCallBack<Boolean>, extra: Bundle) {
        // Reports success without reading extra, so a subclass that needs real verification must
        // override it.
        callback.success(true) // 默认实现直接返回成功
    }
    
    /**
     * 检查证书密码是否正确
     * @param activity 上下文
     * @param password 密码
     * @param callback 回调返回是否正确
     */
    open fun checkPassword(activity: Context, password: String, callback: CaBaseCallBack<Boolean>) {
        // Reports false for any password until overridden, so a plugin without this override never
        // accepts a password.
        callback.success(false)
    }
    
    /**
     * 重置证书密码
     * @param activity 上下文
     * @param password 密码
     * @param callback 回调返回是否成功
     */
    open fun resetPassword(activity: Context, password: String, callback: CaBaseCallBack<Boolean>) {
        // Reports false, so callers see the reset as not done.
        callback.success(false)
    }
    
    /**
     * 获取证书详细信息
     * @param activity 上下文
     * @param password 证书密码
     * @param date 日期
     * @param callback 回调返回证书信息
     */
    open fun getCertInfo(activity: Context, password: String, date: String, callback: CaBaseCallBack<CaCertInfo>) {
        // Returns a new CaCertInfo with an empty serial number and subject; password and date are
        // not read.
        callback.success(CaCertInfo())
    }
    
    /**
     * 使用证书对文件进行签名
     * @param activity 上下文
     * @param fileTitle 文件标题
     * @param filePath 文件路径
     * @param savePath 保存路径
     * @param type 签名类型
     * @param extra 额外参数
     * @param callback 回调返回是否成功
     */
    open fun signFile(activity: Context, fileTitle: String, filePath: String, savePath: String, type: String, extra: Bundle, callback: CaBaseCallBack<Boolean>) {
        // Reports false without touching filePath or savePath, so no file is written.
        callback.success(false)
    }
    
    /**
     * 获取插件版本号
     * @param activity 上下文
     * @param callback 回调返回版本号
     */
    open fun getVersion(activity: Context, callback: CaBaseCallBack<String>) {
        // Fixed version string "1" unless overridden.
        callback.success("1")
    }
    
    /**
     * 检查CA环境是否可用
     * @param activity 上下文
     * @param callback 回调返回是否可用
     */
    open fun checkAvailable(activity: Context, callback: CaBaseCallBack<Boolean>) {
        // Reports the environment as unavailable by default, so callers see CA as off until a
        // subclass says otherwise.
        callback.success(false)
    }
    
    /**
     * 创建并返回一个CA会话对象
     * @param activity 上下文
     * @return CA会话对象
     */
    open fun createSession(activity: Context): CaSession {
        // Returns a fresh CaSession on every call; nothing is kept between calls.
        return CaSession()
    }
    
    companion object {
        const val pluginName = "taurus_ca_plugin"
    }
}
