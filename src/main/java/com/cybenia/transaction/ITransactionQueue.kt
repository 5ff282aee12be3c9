package com.cybenia.transaction

/**
 * Description: Contains the underlying queue of transactions.
 */
interface ITransactionQueue {

    /**
     * If the queue is not running, fire up the underlying thread.
     */
    fun startIfNotAlive()

    /**
     * Called to shut down the queue
     */
    fun quit()

    /**
     * Adds transaction to queue
     */
    fun add(transaction: Transaction<*>)

    /**
     * Removes a transaction to cancel it
     */
    fun cancel(transaction: Transaction<*>)

    /**
     * Removes the queued transactions that carry the given name
     */
    fun cancel(name: String)
}
