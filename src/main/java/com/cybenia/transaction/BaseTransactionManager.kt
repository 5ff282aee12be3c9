/*
 * Wraps an ITransactionQueue so callers add and cancel Transaction objects through one manager,
 * and holds a batch save queue built from the given database. Constructing a manager starts the
 * transaction queue, and stopQueue asks it to quit.
 */
package com.cybenia.transaction

import com.cybenia.config.DBFlowDatabase
import com.cybenia.config.FlowLog
import com.cybenia.runtime.DBBatchSaveQueue

/**
 * Description: Handles how transactions are processed via a [ITransactionQueue].
 */
abstract class BaseTransactionManager(
    /**
     * The main transaction queue that all [Transaction] get executed on.
     */
    val queue: ITransactionQueue,
    databaseDefinition: DBFlowDatabase
) {

    /**
     * Each read starts the save queue if it is not alive; a start that throws
     * IllegalThreadStateException is only logged, and the same instance is returned.
     */
    val saveQueue: DBBatchSaveQueue = DBBatchSaveQueue(databaseDefinition)
        get() {
            try {
                if (!field.isAlive) {
                    field.start()
                }
            } catch (e: IllegalThreadStateException) {
                FlowLog.logError(e)
            }

            return field
        }

    init {
        checkQueue()
    }

    fun checkQueue() {
        queue.startIfNotAlive()
    }

    fun stopQueue() {
        queue.quit()
    }

    fun addTransaction(transaction: Transaction<*>) {
        queue.add(transaction)
    }

    fun cancelTransaction(transaction: Transaction<*>) {
        queue.cancel(transaction)
    }
}
