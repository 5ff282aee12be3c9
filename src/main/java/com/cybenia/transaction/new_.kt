package com.cybenia.transaction

/**
 * Description: Provides the overall interface for DB transaction execution.
 */
interface new_<out R> {

    /**
     * Run a transaction on the database.
     *
     * @param databaseWrapper the DB to use
     * @return Anything transaction returns
     */
    fun do__3(databaseWrapper: com.cybenia.database.try_): R

}
