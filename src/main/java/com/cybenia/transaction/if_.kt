package com.cybenia.transaction

import com.cybenia.config.DBFlowDatabase

/**
 * Description: The default transaction manager that doesn't prioritize transactions.
 */
class if_ : do_ {

    /**
     * The default queue is a new for_ thread, named "DBFlow Transaction Queue", which the
     * superclass init starts.
     */
    constructor(databaseDefinition: DBFlowDatabase) : super(
        for_("DBFlow Transaction Queue"), databaseDefinition)

    /**
     * Creates a transaction manager and overrides the [try_].
     *
     * @param transactionQueue The queue to execute [Transaction] on.
     */
    constructor(transactionQueue: try_, databaseDefinition: DBFlowDatabase) : super(
        transactionQueue, databaseDefinition)
}
