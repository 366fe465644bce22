/*
 * Bundles three resource ids and a cloud record layout mode into one immutable value with
 * generated equality.
 */
package taurus

import com.alibaba.android.mozisdk.conf.record.CloudRecordLayout

data class CloudRecordResource(val iconRes: Int,
                               val titleRes: Int,
                               val subtitleRes: Int,
                               val layoutMode: CloudRecordLayout)
