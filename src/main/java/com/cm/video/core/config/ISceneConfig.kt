/*
 * Marks a config object that fills its own fields from a JSONObject through Deserialization.
 */
package com.cm.video.core.config

import cm.lib.core.`in`.ICMObj
import org.json.JSONObject

interface ISceneConfig : ICMObj {
    fun Deserialization(json: JSONObject)
}
