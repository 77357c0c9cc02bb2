package com.bramerel.app.bean

import java.io.Serializable

/**
 * An item of a picture group, as MaterialActivity pages them.
 */
interface IDailyItem : Serializable
