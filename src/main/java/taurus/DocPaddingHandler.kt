/*
 * Callback contract for receiving document container padding, which may be null.
 */
package taurus

import com.alibaba.dingtalk.runtimebase.doc.DocContainerPadding

interface DocPaddingHandler {

    fun applyPadding(padding: DocContainerPadding?)
}
