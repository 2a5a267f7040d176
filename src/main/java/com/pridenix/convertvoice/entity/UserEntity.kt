/*
 * User model; isEmpty treats a zero id or an empty token as no user.
 */
package com.pridenix.convertvoice.entity

import android.text.TextUtils

class UserEntity {
    var id: Int = 0
    var token: String = ""
    var username: String = ""
    var free_times: Int = 0

    fun isEmpty(): Boolean = id == 0 || TextUtils.isEmpty(token)

    fun isNoEmpty(): Boolean = !isEmpty()
}
