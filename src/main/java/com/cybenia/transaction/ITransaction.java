package com.cybenia.transaction;

import com.cybenia.database.DatabaseWrapper;
import com.cybenia.database.try_;

/** The readable name of {@link new_}: work run on a database inside a transaction. */
public interface ITransaction<R> extends new_<R> {
    R execute(DatabaseWrapper databaseWrapper);

    @Override
    default R do__3(try_ databaseWrapper) {
        return execute((DatabaseWrapper) databaseWrapper);
    }
}
