package com.cybenia.transaction

/**
 * Description: Contains the underlying queue of transactions.
 */
interface ITransactionQueue {

    /**
     * If the queue is not running, fire up the underlying thread.
     */
    fun if__3()

    /**
     * Called to shut down the queue
     */
    fun do__3()

    /**
     * Adds transaction to queue
     */
    fun if__4(transaction: Transaction<*>)

    /**
     * Removes a transaction to cancel it
     */
    fun do__4(transaction: Transaction<*>)

    /**
     * Removes the queued transactions that carry the given name
     */
    fun do__5(name: String)
}
