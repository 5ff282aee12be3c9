package com.cybenia.transaction;

import com.cybenia.adapter.if_;
import com.cybenia.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Saves, inserts, updates or deletes a list of models through one compiled statement. */
public class FastStoreModelTransaction<T> implements ITransaction<Object> {
    private enum Op { SAVE, INSERT, UPDATE, DELETE }

    private final do_<T> builder;

    FastStoreModelTransaction(do_<T> builder) {
        this.builder = builder;
    }

    @Override
    public Object execute(DatabaseWrapper databaseWrapper) {
        if_<T> adapter = builder.adapter;
        switch (builder.op) {
            case SAVE: adapter.saveAll(builder.models, databaseWrapper); break;
            case INSERT: adapter.insertAll(builder.models, databaseWrapper); break;
            case UPDATE: adapter.updateAll(builder.models, databaseWrapper); break;
            default: adapter.deleteAll(builder.models, databaseWrapper);
        }
        return null;
    }

    public static <T> do_<T> do__3(if_<T> adapter) {
        return new do_<>(adapter, Op.SAVE);
    }

    public static <T> do_<T> for__3(if_<T> adapter) {
        return new do_<>(adapter, Op.INSERT);
    }

    public static <T> do_<T> if__3(if_<T> adapter) {
        return new do_<>(adapter, Op.UPDATE);
    }

    public static <T> do_<T> int__2(if_<T> adapter) {
        return new do_<>(adapter, Op.DELETE);
    }

    /** Builder. */
    public static class do_<T> {
        final if_<T> adapter;
        final Op op;
        final List<T> models = new ArrayList<>();

        do_(if_<T> adapter, Op op) {
            this.adapter = adapter;
            this.op = op;
        }

        /** Adds models. */
        public do_<T> do__6(Collection<T> models) {
            this.models.addAll(models);
            return this;
        }

        public FastStoreModelTransaction<T> build() {
            return new FastStoreModelTransaction<>(this);
        }
    }
}
