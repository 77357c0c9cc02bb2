/*
 * Gives Gson the generic BaseBean<Any> type that LogoutCallback parses into.
 */
package com.cm.video.core.setting

import com.cm.video.bean.BaseBean
import com.google.gson.reflect.TypeToken

class LogoutTypeToken : TypeToken<BaseBean<Any>>()
