package com.bramerel.core.factory.config

import cm.lib.core.`in`.ICMMgr

/**
 * The home list's display mode: the ordinal of the chosen FontLevel.
 */
interface IConfigMgr : ICMMgr {
    fun getMode(): Int

    fun setMode(mode: Int)
}
