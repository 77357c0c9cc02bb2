/*
 * Gives Gson the BaseBean<Any> type that submitSuggest parses its reply into.
 */
package com.cm.video.core.setting

import com.cm.video.bean.BaseBean
import com.google.gson.reflect.TypeToken

class SubmitSuggestTypeToken : TypeToken<BaseBean<Any>>()
