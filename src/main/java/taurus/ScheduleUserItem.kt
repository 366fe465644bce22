/*
 * Participant backed by a queried Mozi user info model, kept as is.
 */
package taurus

import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryUserInfoModel

class ScheduleUserItem(val userInfo: MoziQueryUserInfoModel) : AvScheduleUser()
