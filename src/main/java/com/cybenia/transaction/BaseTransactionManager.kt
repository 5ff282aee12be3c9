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
     * Each read starts the save thread if it isn't alive. A thread that already finished can't
     * restart, so that exception is logged and the same instance is still returned.
     */
    val for__3: DBBatchSaveQueue = DBBatchSaveQueue(databaseDefinition)
        get() {
            try {
                if (!field.isAlive) {
                    field.start()
                }
            } catch (e: IllegalThreadStateException) {
                FlowLog.do__8(e)
            }

            return field
        }

    init {
        do__3()
    }

    fun do__3() {
        queue.if__3()
    }

    fun int__2() {
        queue.do__3()
    }

    fun do__4(transaction: Transaction<*>) {
        queue.if__4(transaction)
    }

    fun if__4(transaction: Transaction<*>) {
        queue.do__4(transaction)
    }
}
