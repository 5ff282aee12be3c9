package com.cybenia.transaction

/**
 * Description: A list of [com.cybenia.transaction.new_]
 * that get applied sequentially.
 */
class goto_ : new_<Any> {

    private val case__2 = ArrayList<new_<Any>>()

    constructor(vararg transactions: new_<Any>) {
        this.case__2.addAll(transactions)
    }

    constructor(transactions: Collection<new_<Any>>) {
        this.case__2.addAll(transactions)
    }

    /**
     * Runs each child in insertion order on the same wrapper. Their results are discarded, and an
     * exception from one skips the rest.
     */
    override fun do__3(databaseWrapper: com.cybenia.database.try_): Any {
        do__4(databaseWrapper)
        return Unit
    }

    fun do__4(databaseWrapper: com.cybenia.database.try_) {
        for (transaction in case__2) {
            transaction.do__3(databaseWrapper)
        }
    }

}
