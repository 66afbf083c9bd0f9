/*
 * Keeps each calculation as a row in one SQLite table and offers add, list, delete-one and
 * delete-all operations. SQLiteOpenHelper calls onCreate when the file is first created and
 * onUpgrade when the version passed to it rises. Each method takes its connection from
 * writableDatabase or readableDatabase, which open on demand.
 */
package com.pelvotix.calculator

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class HistoryDatabaseHelper( context: Context ) :
    SQLiteOpenHelper(
        context,
        "calculator_history.db",
        null,
        1
    ) {

    companion object {
        private const val TABLE_NAME = "history"
        private const val COL_ID = "id"
        private const val COL_EXPRESSION = "expression"
        private const val COL_RESULT = "result"
        private const val COL_TIMESTAMP = "timestamp"
    }

    override fun onCreate( db: SQLiteDatabase )
    {
        // AUTOINCREMENT stops SQLite from handing out the ids of deleted rows again.
        val query = """
            CREATE TABLE $TABLE_NAME (
                $COL_ID INTEGER PRIMARY KEY AUTOINCREMENT,
                $COL_EXPRESSION TEXT NOT NULL,
                $COL_RESULT TEXT NOT NULL,
                $COL_TIMESTAMP INTEGER NOT NULL
            )
        """.trimIndent()

        db.execSQL(query)
    }

    override fun onUpgrade(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int
    ) {
        // Every stored row is dropped rather than migrated, and the empty table is then recreated.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    fun addHistory(
        expression: String,
        result: String
    ) {
        val database = writableDatabase
        val values = ContentValues()

        values.put(COL_EXPRESSION, expression)
        values.put(COL_RESULT, result)
        // Wall-clock milliseconds; getHistory sorts on this, not on id.
        values.put(COL_TIMESTAMP, System.currentTimeMillis())

        database.insert( TABLE_NAME, null, values )
    }


    fun getHistory(): List<HistoryItem> {
        val historyList = mutableListOf<HistoryItem>()
        val database = readableDatabase
        // Null columns and filters select every column of every row, newest timestamp first.
        val cursor = database.query(
            TABLE_NAME,
            null, null, null, null, null,
            "$COL_TIMESTAMP DESC"
        )

        // use closes the cursor even if a column lookup throws.
        cursor.use {
            while (it.moveToNext()) {
                val id = it.getLong(it.getColumnIndexOrThrow(COL_ID))
                val expression = it.getString(it.getColumnIndexOrThrow(COL_EXPRESSION))
                val result = it.getString(it.getColumnIndexOrThrow(COL_RESULT))
                val timestamp = it.getLong(it.getColumnIndexOrThrow(COL_TIMESTAMP))

                historyList.add(HistoryItem(id, expression, result, timestamp))
            }
        }
        return historyList
    }


    fun deleteHistory(id: Long) {
        val database = writableDatabase

        // The id is bound as an argument; an id with no matching row deletes nothing.
        database.delete(
            TABLE_NAME,
            "$COL_ID = ?",
            arrayOf(id.toString())
        )
    }

    fun clearHistory()
    {
        val database = writableDatabase
        // A null where clause deletes every row, and the table itself remains.
        database.delete( TABLE_NAME, null, null )
    }

}
