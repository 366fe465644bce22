/*
 * Describes the current page to callers: its entry name, spm position, hosting Activity and page
 * arguments as string pairs.
 */
package taurus

import android.app.Activity

/**
 * 当前页面信息
 */
interface PageInfo {
    /**
     * @return 页面入口名
     */
    fun getPageName(): String?

    /**
     * @return spm位
     */
    fun getPageSpmCnt(): String?

    fun getActivity2(): Activity?

    /**
     * @return 页面参数
     */
    fun getPageArgs(): Map<String, String>?
}
