/*
 * Runs a list of ITransaction in order on one DatabaseWrapper, and is itself an ITransaction, so
 * the whole list can run through DBFlowDatabase.executeTransaction as one unit.
 */
package com.cybenia.transaction

import com.cybenia.database.DatabaseWrapper

/**
 * Description: A list of [ITransaction]
 * that get applied sequentially.
 */
class TransactionWrapper : ITransaction<Any> {

    private val transactions = ArrayList<ITransaction<Any>>()

    constructor(vararg transactions: ITransaction<Any>) {
        this.transactions.addAll(transactions)
    }

    constructor(transactions: Collection<ITransaction<Any>>) {
        this.transactions.addAll(transactions)
    }

    override fun execute(databaseWrapper: DatabaseWrapper): Any {
        executeAll(databaseWrapper)
        // The inner results are dropped, so the caller always gets Unit.
        return Unit
    }

    fun executeAll(databaseWrapper: DatabaseWrapper) {
        for (transaction in transactions) {
            // Nothing is caught, so a transaction that throws skips the rest and the exception
            // propagates.
            transaction.execute(databaseWrapper)
        }
    }

}
