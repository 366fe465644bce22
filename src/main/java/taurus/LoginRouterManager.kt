/*
 * Decides which login screen to open and creates the matching handler. The launch overloads fill
 * in an empty Bundle and 0; resolveLoginType then picks a type, and createLoginHandler builds its
 * LoginRouter. saveLatestLoginType stores the last used type under a fixed key in account storage,
 * and that value is read back first, so a remembered type wins over every configured choice.
 */
package taurus

import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.account.kit.login.model.LoginType

object LoginRouterManager {
    private const val TAG = "LoginRouterManager"
    private const val LATEST_LOGIN_TYPE_KEY = "KEY_LATEST_LOGIN_TYPE_NEW"

    fun launch(context: Context) {
        launch(context, Bundle())
    }

    fun launch(context: Context, params: Bundle) {
        launch(context, params, 0)
    }

    fun launch(context: Context, params: Bundle, i: Int) {
        launchLoginType(resolveLoginType(), context, params, i)
    }

    fun launchLoginType(type: LoginType, context: Context, params: Bundle, i: Int) {
        createLoginHandler(type).start(context, params, i)
    }

    /**
     * Returns false when customLogins is null or none of them is enabled. A new
     * LoginPluginContainer is built on each call.
     */
    fun hasCustomLogin(): Boolean {
        return LoginPluginContainer().getCustomLogins()?.any { it.isEnabled() } ?: false
    }

    /**
     * Priority order is a saved type, then an enabled custom login, then an enabled H5 login, then
     * the first configured type, then REF. For example, with no saved type, no enabled plugins and
     * login_type_list holding FACE then CA, FACE is chosen.
     */
    private fun resolveLoginType(): LoginType {
        val lastType = getLatestLoginType()
        if (lastType != null) {
            Logger7.info(TAG, "lastLoginType = $lastType")
            return lastType
        }

        val container = LoginPluginContainer()
        if (container.getCustomLogins()?.any { it.isEnabled() } == true) {
            Logger7.info(TAG, "LoginType = ${LoginType.CUSTOM}")
            return LoginType.CUSTOM
        }

        if (container.getH5Logins()?.any { it.isEnabled() } == true) {
            Logger7.info(TAG, "LoginType = ${LoginType.CUSTOM_H5}")
            return LoginType.CUSTOM_H5
        }

        val configuredTypes = getLoginTypes()
        if (configuredTypes.isNotEmpty()) {
            val first = configuredTypes.first()
            Logger7.info(TAG, "LoginType = $first")
            return first
        }

        Logger7.info(TAG, "LoginType = ${LoginType.REF}")
        return LoginType.REF
    }

    fun saveLatestLoginType(type: LoginType) {
        val storage = ServiceLocator2.getService(AccountManager::class.java)!!.getStorage(null)
        storage.putString(LATEST_LOGIN_TYPE_KEY, type.name)
    }

    /**
     * An empty stored value means nothing was saved. A name that no longer matches a LoginType is
     * removed from storage, so the failure is logged once and later calls fall through to the
     * other choices.
     */
    private fun getLatestLoginType(): LoginType? {
        val storage = ServiceLocator2.getService(AccountManager::class.java)!!.getStorage(null)
        val typeName = storage.getString(LATEST_LOGIN_TYPE_KEY, "")
        if (typeName.isEmpty()) {
            return null
        }
        try {
            return LoginType.valueOf(typeName)
        } catch (e: Exception) {
            storage.remove(LATEST_LOGIN_TYPE_KEY)
            Logger7.error(TAG, "getLastLoginType parse json error, json = $typeName.", e)
            return null
        }
    }

    /**
     * Each array entry must be a JSON string literal whose content is a LoginType name. One
     * malformed or unknown entry throws, and the whole result becomes an empty list rather than a
     * partial one.
     */
    fun getLoginTypes(): List<LoginType> {
        try {
            val context = AppContext2.getApplication()
            val jsonArray = context.resources.getStringArray(R.array.login_type_list)
            Logger7.info(TAG, "loginArray json = $jsonArray")
            return jsonArray.mapNotNull { JSON.parseObject(it, String::class.java) }
                .map { LoginType.valueOf(it) }
        } catch (e: Exception) {
            Logger7.error(TAG, "getOldLoginTypes json error", e)
            return emptyList()
        }
    }

    /**
     * The when has no else branch, so it must cover every LoginType constant; adding a constant
     * needs a new branch here before the code compiles.
     */
    private fun createLoginHandler(loginType: LoginType): LoginRouter {
        return when (loginType) {
            LoginType.REF -> RefLoginMethod()
            LoginType.FACE -> FaceLoginMethod()
            LoginType.CA -> CertLoginMethod()
            LoginType.CUSTOM -> CustomLoginMethod()
            LoginType.CUSTOM_H5 -> CustomH5LoginMethod()
        }
    }
}
