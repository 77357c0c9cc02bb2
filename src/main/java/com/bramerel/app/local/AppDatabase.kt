/*
 * A single SQLite helper, created on first use, that stores saved pictures as JSON keyed by
 * pic_id. LocalPicDao writes and reads the rows through it and skips the group link when
 * converting to and from JSON.
 */
package com.bramerel.app.local

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.sdk.core.AppHolder
import com.bramerel.app.bean.HotPicBean
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder

/**
 * The pictures saved on this device (table local_pic: one row per pic_id, the bean as JSON).
 */
class AppDatabase private constructor() : SQLiteOpenHelper(AppHolder.getApplication(), "local.db", null, 1) {

    /**
     * Wraps one decoded picture for callers of queryAll.
     */
    class LocalPic(val picBean: HotPicBean)

    inner class LocalPicDao {
        // The group refers back to its pictures, so it is left out of the stored JSON.
        private val gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            // This matches a field named group in any class, not only in HotPicBean.
            override fun shouldSkipField(f: FieldAttributes) = f.name == "group"
            override fun shouldSkipClass(clazz: Class<*>) = false
        }).create()

        fun insert(pic: HotPicBean) {
            // With CONFLICT_REPLACE, saving the same pic_id again replaces its row, so each
            // picture has one row.
            writableDatabase.insertWithOnConflict("local_pic", null, ContentValues().apply {
                // A null pic_id lets SQLite choose the next rowid, so such rows never replace each
                // other.
                put("pic_id", pic.pic_id)
                // group is not stored, so pictures read back have no group and materialType()
                // returns 0.
                put("json", gson.toJson(pic))
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }

        /**
         * pic_id INTEGER PRIMARY KEY is the rowid, so this sorts by pic_id, highest first, not by
         * save time. For example, ids 5, 12 and 7 come back as 12, 7, 5.
         */
        fun queryAll(): List<LocalPic>? = readableDatabase.rawQuery("SELECT json FROM local_pic ORDER BY rowid DESC", null).use { cursor ->
            List(cursor.count) { cursor.moveToPosition(it); LocalPic(gson.fromJson(cursor.getString(0), HotPicBean::class.java)) }
        }
    }

    fun localPicDao() = LocalPicDao()

    /**
     * Runs when local.db is opened for the first time and does not exist yet.
     */
    override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE local_pic (pic_id INTEGER PRIMARY KEY, json TEXT)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        /**
         * lazy is synchronized by default, so every caller gets the same helper.
         */
        private val sInstance by lazy { AppDatabase() }

        fun getInstance() = sInstance
    }
}
