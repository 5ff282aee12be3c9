package com.cybenia.transaction

/**
 * Description: A list of [com.cybenia.transaction.ITransaction]
 * that get applied sequentially.
 */
class TransactionWrapper : ITransaction<Any> {

    private val case__2 = ArrayList<ITransaction<Any>>()

    constructor(vararg transactions: ITransaction<Any>) {
        this.case__2.addAll(transactions)
    }

    constructor(transactions: Collection<ITransaction<Any>>) {
        this.case__2.addAll(transactions)
    }

    /**
     * Runs each child in insertion order on the same wrapper. Their results are discarded, and an
     * exception from one skips the rest.
     */
    override fun execute(databaseWrapper: com.cybenia.database.DatabaseWrapper): Any {
        do__4(databaseWrapper)
        return Unit
    }

    fun do__4(databaseWrapper: com.cybenia.database.DatabaseWrapper) {
        for (transaction in case__2) {
            transaction.execute(databaseWrapper)
        }
    }

}
