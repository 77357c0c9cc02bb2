/*
 * A generic response wrapper: a status code, a message and a typed payload.
 */
package com.bramerel.app.bean

class HttpBean<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
