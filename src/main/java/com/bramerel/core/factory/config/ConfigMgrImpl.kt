package com.bramerel.core.factory.config

import android.content.Context
import app.sdk.core.AppHolder

class ConfigMgrImpl : IConfigMgr {
    private val prefs get() = AppHolder.getApplication().getSharedPreferences("home_config", Context.MODE_PRIVATE)

    override fun getMode() = prefs.getInt("mode", 0)

    override fun setMode(mode: Int) = prefs.edit().putInt("mode", mode).apply()
}
