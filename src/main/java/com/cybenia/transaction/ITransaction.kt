package com.cybenia.transaction

import com.cybenia.database.DatabaseWrapper

/**
 * Description: Provides the overall interface for DB transaction execution.
 */
interface ITransaction<out R> {

    /**
     * Run a transaction on the database.
     *
     * @param databaseWrapper the DB to use
     * @return Anything transaction returns
     */
    fun execute(databaseWrapper: DatabaseWrapper): R

}
