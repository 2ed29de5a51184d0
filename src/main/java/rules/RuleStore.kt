/*
 * Opens rules.db at version 1 and creates the rules table on first open. Each rule is written with
 * INSERT OR REPLACE, and the database is opened and closed on every call.
 */
package rules

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The block and allow lists, one rule per number, in rules.db. */
class RuleStore(context: Context) : SQLiteOpenHelper(context, "rules.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // number is the primary key, which is what lets INSERT OR REPLACE drop an earlier row for
        // the same number.
        db.execSQL("CREATE TABLE rules (number TEXT PRIMARY KEY, type INTEGER, name TEXT, reason INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Stores the rule, replacing an earlier rule for that number. */
    fun add(rule: PhoneRule, @Suppress("UNUSED_PARAMETER") context: Context) {
        writableDatabase.use {
            it.execSQL(
                "INSERT OR REPLACE INTO rules (number, type, name, reason) VALUES (?, ?, ?, ?)",
                arrayOf<Any?>(rule.number, rule.type, rule.name, rule.reason)
            )
        }
    }
}
