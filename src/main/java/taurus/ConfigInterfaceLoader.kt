/*
 * Finds a ConfigInterface or GaeaConfigInterface implementation named in the app's manifest
 * meta-data and creates it by reflection. Each method splits every meta-data key on ':' and looks
 * for the shape $Classpath:<interface simple name>:<class name>. The first matching key wins; with
 * no meta-data or no match, null is returned.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.config.base.ConfigInterface
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface

object ConfigInterfaceLoader {

    fun findConfigInterface(): ConfigInterface? {
        val applicationInfo = ApplicationInfoProvider.getApplicationInfo()
        val metaData = applicationInfo?.metaData ?: return null
        for (metaKey in metaData.keySet()) {
            if (metaKey != null) {
                val list = metaKey.split(":")
                if (list == null) {
                    break
                } else if (TextUtils.equals("\$Classpath", list[0])) {
                    if (TextUtils.equals(ConfigInterface::class.java.simpleName, list[1])) {
                        if (!TextUtils.isEmpty(list[2])) {
                            // For a key such as $Classpath:ConfigInterface:a.b.Impl, list[2] is
                            // the class loaded here, built through its no-argument constructor and
                            // then cast to the interface.
                            return Class.forName(list[2]).newInstance() as ConfigInterface
                        }
                    }
                }
            } else {
                break
            }
        }
        return null
    }

    fun findGaeaConfigInterface(): GaeaConfigInterface? {
        val applicationInfo = ApplicationInfoProvider.getApplicationInfo()
        val metaData = applicationInfo?.metaData ?: return null
        for (metaKey in metaData.keySet()) {
            if (metaKey != null) {
                val list = metaKey.split(":")
                if (list == null) {
                    break
                } else if (TextUtils.equals("\$Classpath", list[0])) {
                    if (TextUtils.equals(GaeaConfigInterface::class.java.simpleName, list[1])) {
                        if (!TextUtils.isEmpty(list[2])) {
                            return Class.forName(list[2]).newInstance() as GaeaConfigInterface
                        }
                    }
                }
            } else {
                break
            }
        }
        return null
    }
}
