/*
 * Writes database-layer messages to the Android log under one tag. When a throwable is given, its
 * stack trace is appended on its own line.
 */
package com.cybenia.config

import android.util.Log

/** Logging of the database layer. */
object FlowLog {
    private const val TAG = "FlowLog"

    enum class Level(val priority: Int) {
        I(Log.INFO), E(Log.ERROR)
    }

    @JvmStatic
    @JvmOverloads
    fun log(level: Level, message: String = "", throwable: Throwable? = null) {
        Log.println(level.priority, TAG, if (throwable == null) message else message + '\n' + Log.getStackTraceString(throwable))
    }

    /**
     * The message defaults to empty, so the logged text starts with a newline and then the stack
     * trace.
     */
    @JvmStatic
    fun logError(throwable: Throwable) = log(Level.E, throwable = throwable)
}
