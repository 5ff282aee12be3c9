package com.cybenia.transaction

import com.cybenia.config.DBFlowDatabase

/**
 * Description: The default transaction manager that doesn't prioritize transactions.
 */
class DefaultTransactionManager : BaseTransactionManager {

    /**
     * The default queue is a new DefaultTransactionQueue thread, named "DBFlow Transaction Queue", which the
     * superclass init starts.
     */
    constructor(databaseDefinition: DBFlowDatabase) : super(
        DefaultTransactionQueue("DBFlow Transaction Queue"), databaseDefinition)

    /**
     * Creates a transaction manager and overrides the [ITransactionQueue].
     *
     * @param transactionQueue The queue to execute [Transaction] on.
     */
    constructor(transactionQueue: ITransactionQueue, databaseDefinition: DBFlowDatabase) : super(
        transactionQueue, databaseDefinition)
}
