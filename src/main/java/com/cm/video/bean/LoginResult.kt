/*
 * Holds a login response's device id, status and access token, each of which may be null.
 */
package com.cm.video.bean

data class LoginResult(val user_device_id: String?, val user_status: Int?, val access_token: String?)
