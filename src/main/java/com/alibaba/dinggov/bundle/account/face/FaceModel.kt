/*
 * The face-login record of one account: its account id, the face id the server gave it and
 * whether that id is kept for later face logins. FaceInfoCache stores it as JSON.
 */
package com.alibaba.dinggov.bundle.account.face

data class FaceModel(
    var accountId: String = "",
    var faceId: String = "",
    var keepId: Boolean = false
)
