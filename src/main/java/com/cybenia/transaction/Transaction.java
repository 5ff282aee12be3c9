package com.cybenia.transaction;

import com.cybenia.config.DBFlowDatabase;
import com.cybenia.config.FlowLog;

/** An ITransaction bound to its database, run now (executeSync) or through the database's queue. */
public class Transaction<R> {
    private final ITransaction<R> transaction;
    private final DBFlowDatabase database;
    private final String name;

    Transaction(Builder<R> builder) {
        transaction = builder.transaction;
        database = builder.database;
        name = builder.name;
    }

    /** The name, or null. */
    public String getName() {
        return name;
    }

    /** Runs it on this thread; an exception is logged. */
    public R executeSync() {
        try {
            return database.executeTransaction(transaction);
        } catch (RuntimeException e) {
            FlowLog.logError(e);
            return null;
        }
    }

    public static class Builder<R> {
        final ITransaction<R> transaction;
        final DBFlowDatabase database;
        String name;

        public Builder(ITransaction<R> transaction, DBFlowDatabase database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder<R> name(String name) {
            this.name = name;
            return this;
        }

        public Transaction<R> build() {
            return new Transaction<>(this);
        }

        /** Builds it and puts it on the database's transaction queue. */
        public Transaction<R> execute() {
            Transaction<R> built = build();
            database.getTransactionManager().addTransaction(built);
            return built;
        }
    }
}
