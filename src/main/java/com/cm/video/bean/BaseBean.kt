/*
 * Generic response wrapper holding a status code, a typed payload and an optional message.
 */
package com.cm.video.bean

data class BaseBean<T>(val code: Int, val data: T, val msg: String?)
