/*
 * Gives the app access to a prebuilt SQLite story database that ships in the assets folder, and
 * reads and updates its tbl_story table. copyDatabase writes the asset file into the app's
 * databases directory. Each query or update method then calls openDatabase, which opens that file
 * directly instead of going through the helper's own open methods, does its work, and calls
 * closeDatabase. All methods share the myDataBase field, which every openDatabase call replaces.
 * copyDatabase must run before any query, because openDatabase creates an empty file with no
 * tbl_story if none exists.
 */
package com.mellania.allenglishstory

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.util.Log

import com.mellania.allenglishstory.Models.Categorylist_Model
import com.mellania.allenglishstory.Models.Favlist_Model
import com.mellania.allenglishstory.Models.Quicklist_Model

import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Extends SQLiteOpenHelper only for its constructor and callbacks; the schema and data come from
 * the copied asset file, not from onCreate.
 */
class DBHelper(var context: Context) :
    SQLiteOpenHelper(context, HelperClass.DB_NAME, null, HelperClass.DB_VERSION) {
    /**
     * Fallback location, used only below API 17 where applicationInfo.dataDir is not used.
     */
    val DATABASE_PATH = "/data/data/" + context.packageName + "/databases/"
    /**
     * Set by openDatabase, used by every query method, and closed by closeDatabase; after closing
     * it still refers to the closed handle until the next openDatabase.
     */
    var myDataBase: SQLiteDatabase? = null
    var DBPath: String? = null


    /**
     * Only logs. The methods here open the file directly, so they never trigger this callback or
     * onUpgrade.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        Log.e("onCreate", "onCreate")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        Log.e("onUpgrade", "onUpgrade")
    }

    override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)
        // disableWriteAheadLogging exists only from API 16, so older versions skip it and keep
        // their default journal mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db!!.disableWriteAheadLogging()
        }

    }

    fun openDatabase() {
        //Open the database
        DBPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context.applicationInfo.dataDir + "/databases/" + HelperClass.DB_NAME
        } else {
            DATABASE_PATH + HelperClass.DB_NAME
        }
        // CREATE_IF_NECESSARY creates an empty database if the copy is missing; queries on
        // tbl_story then throw SQLException.
        myDataBase = SQLiteDatabase.openDatabase(DBPath!!, null, SQLiteDatabase.CREATE_IF_NECESSARY)
    }

    /**
     * Safe to call before openDatabase because of the null check; calling it twice closes an
     * already closed handle.
     */
    fun closeDatabase() {
        if (myDataBase != null) {
            myDataBase!!.close()
        }
    }

    /**
     * Overwrites any existing file at the target path. Returns true only after every byte has been
     * written and flushed. If an IOException occurs, including a missing databases directory, it
     * returns false.
     */
    fun copyDatabase(mContext: Context): Boolean {
        var myInput: InputStream? = null
        var myOutput: OutputStream? = null
        try {

            myInput = mContext.assets.open(HelperClass.DB_NAME)
            //Open the empty db as the output stream
            val outputPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mContext.applicationInfo.dataDir + "/databases/" + HelperClass.DB_NAME
            } else {
                DATABASE_PATH + HelperClass.DB_NAME
            }
            myOutput = FileOutputStream(outputPath)

            //transfer bytes from the input file to the output file
            val buffer = ByteArray(2024)
            var length: Int
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // length bytes actually read.
            while (myInput!!.read(buffer).also { length = it } > 0) {
                myOutput.write(buffer, 0, length)
            }
            myOutput.flush()
            myOutput.close()
            Log.e("MainActivity", "DB Copied")
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Runs on both success and failure; closing the output a second time after a
            // successful copy has no effect, and close errors are ignored.
            try {
                myInput?.close()
                myOutput?.close()
            } catch (e: IOException) {
            }
        }
        // Reached only when an IOException was caught in the copy.
        return false
    }


    /**
     * Returns every story whose cate_id equals cateId, or an empty list when none match or an
     * SQLException is caught.
     */
    fun getCategoryStories(cateId: Int): ArrayList<Categorylist_Model> {
        openDatabase()
        val storyList = ArrayList<Categorylist_Model>()

        try {
            // cateId is an Int, so concatenating it cannot change the shape of the query.
            val selectQuery =
                "SELECT  cate_id,cate_name,story_name,story_content,is_favorite,is_read FROM tbl_story" + " WHERE cate_id = " + cateId
            // Columns are looked up by name through HelperClass constants; getColumnIndex returns
            // -1 for a name missing from the select list.
            val cursor = myDataBase!!.rawQuery(selectQuery, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        val story = Categorylist_Model()
                        story.cateid = cursor.getInt(cursor.getColumnIndex(HelperClass.ID))
                        story.catename = cursor.getString(cursor.getColumnIndex(HelperClass.CATEGORY_NAME))
                        story.storyname = cursor.getString(cursor.getColumnIndex(HelperClass.NAME))
                        story.storycontent = cursor.getString(cursor.getColumnIndex(HelperClass.CONTENT))
                        story.setis_favorite(cursor.getInt(cursor.getColumnIndex(HelperClass.FAVORITE)))
                        story.Is_read = cursor.getInt(cursor.getColumnIndex(HelperClass.READ))
                        // Adding story to list
                        storyList.add(story)
                    } while (cursor.moveToNext())
                }
            }
            cursor?.close()
            closeDatabase()
        } catch (e: SQLException) {
            Log.e("SQLException", e.toString())

        }
        return storyList
    }


    /**
     * Updates every row whose story_name matches, so duplicate titles all change. Returns true
     * when at least one row changed. Pass "1" so the story matches the is_favorite='1' filter in
     * getFavourites.
     */
    fun updateFavourite(Story_name: String, updatevalue: String): Boolean {
        var updated = false
        openDatabase()
        val values = ContentValues()
        values.put("is_favorite", updatevalue)
        val rowsAffected: Int = myDataBase!!.update("tbl_story", values, "story_name=?", arrayOf(Story_name))
        if (rowsAffected > 0) {
            updated = true
        }
        closeDatabase()
        return updated
    }


    /**
     * Reads only the first matching row; a missing story counts as not favourite.
     */
    fun checkFavourite(title: String): Boolean {
        openDatabase()
        var mIsFavourite: Int = 0
        val selectQuery = "SELECT is_favorite FROM tbl_story WHERE story_name = ? "
        val cursor: Cursor? = myDataBase!!.rawQuery(selectQuery, arrayOf(title))
        if (cursor!= null){
            // On a new cursor, moveToNext moves to the first row, so only the first match is read.
            if (cursor.moveToNext())
            {
                mIsFavourite = cursor.getInt(cursor.getColumnIndex("is_favorite"))
            }
        }
        if (cursor != null) {
            cursor.close()
        }
        closeDatabase()
        // Any nonzero value counts as favourite, e.g. 1 gives true and 0 gives false.
        return if (mIsFavourite == 0) {
            false
        } else {
            true
        }
    }

    /**
     * Returns the stories whose is_favorite equals '1', or an empty list when none match. Unlike
     * getCategoryStories, an SQLException is not caught here.
     */
    fun getFavourites(): ArrayList<Favlist_Model> {
        openDatabase()
        val storyList = ArrayList<Favlist_Model>()
        // A story stored with is_favorite = 0 never appears here.
        val selectQuery = " SELECT cate_id,cate_name,story_name,story_content,is_favorite,is_read FROM   tbl_story  where is_favorite='1'"
        val cursor: Cursor? = myDataBase!!.rawQuery(selectQuery, null)
        if (cursor!= null) {
            if (cursor.moveToFirst()) {
                do {
                    val story = Favlist_Model()
                    story.cateid = (cursor.getInt(cursor.getColumnIndex(HelperClass.ID)))
                    story.catename = (cursor.getString(cursor.getColumnIndex(HelperClass.CATEGORY_NAME)))
                    story.storyname = (cursor.getString(cursor.getColumnIndex(HelperClass.NAME)))
                    story.storycontent = (cursor.getString(cursor.getColumnIndex(HelperClass.CONTENT)))
                    story.cateid = (cursor.getInt(cursor.getColumnIndex(HelperClass.ID)))
                    story.Is_read = (cursor.getInt(cursor.getColumnIndex(HelperClass.READ)))
                    storyList.add(story)
                } while (cursor.moveToNext())
            }
        }
        if (cursor != null) {
            cursor.close()
        }
        closeDatabase()
        return storyList
    }

    /**
     * Any nonzero is_read counts as read; no matching row gives false.
     */
    fun checkIsRead(title: String): Boolean {
        openDatabase()
        var mIsRead: Int = 0
        val selectQuery = "select is_read from tbl_story where story_name = ? "
        val cursor: Cursor? = myDataBase!!.rawQuery(selectQuery, arrayOf(title))
        if (cursor!= null){
            if (cursor.moveToNext())
            {
                mIsRead = cursor.getInt(cursor.getColumnIndex("is_read"))
            }
        }
        if (cursor != null) {
            cursor.close()
        }
        closeDatabase()
        return if (mIsRead == 0) {
            false
        } else {
            true
        }
    }

    /**
     * The nullable return type is never null in practice; it is true when at least one row with
     * that story_name was updated.
     */
    fun updateIsReadStatus(Story_name: String, updatevalue: Int): Boolean? {
        openDatabase()
        val values = ContentValues()
        values.put("is_read", updatevalue)
        val rowsAffected: Int = myDataBase!!.update("tbl_story", values, "story_name=?", arrayOf(Story_name))
        closeDatabase()
        return rowsAffected > 0

    }

    /**
     * Returns every story in a new random order on each call, or an empty list if an SQLException
     * is caught.
     */
    fun quickread(): List<Quicklist_Model> {
        openDatabase()
        val list: MutableList<Quicklist_Model> = ArrayList()
        try {
            val queryforquickread =
                "SELECT  cate_id,cate_name,story_name,story_content,is_favorite,is_read  FROM   tbl_story ORDER BY RANDOM()"
            val cursor = myDataBase!!.rawQuery(queryforquickread, null)
            if (cursor.moveToFirst()) {
                do {
                    list.add(
                        Quicklist_Model(
                            cursor.getInt(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5)
                        )
                    )
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: SQLException) {
            Log.e("SQLException", e.toString())
        }
        // Outside the try, so the database is closed whether the query succeeded or failed.
        closeDatabase()
        return list
    }

}
