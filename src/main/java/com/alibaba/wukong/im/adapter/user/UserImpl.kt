/*
 * A User of the IM SDK adapter known by its open id alone, as a message receiver gives it: the
 * receiver list carries no profile, so nickname and avatar stay unknown (null).
 */
package com.alibaba.wukong.im.adapter.user

import com.alibaba.wukong.im.User

class UserImpl(private val openId: Long) : User {

    override fun openId(): Long = openId

    override fun nickname(): String? = null

    override fun avatar(): String? = null
}
