/*
 * A builder picks one of four operations and collects models. build wraps the builder in a
 * transaction, and execute calls the matching ModelAdapter bulk method with the whole list on the
 * given DatabaseWrapper. The transaction keeps a reference to its builder rather than a copy, so
 * models added to the builder after build are included when it runs.
 */
package com.cybenia.transaction;

import com.cybenia.adapter.ModelAdapter;
import com.cybenia.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Saves, inserts, updates or deletes a list of models through one compiled statement. */
public class FastStoreModelTransaction<T> implements ITransaction<Object> {
    private enum Op { SAVE, INSERT, UPDATE, DELETE }

    private final Builder<T> builder;

    FastStoreModelTransaction(Builder<T> builder) {
        this.builder = builder;
    }

    @Override
    public Object execute(DatabaseWrapper databaseWrapper) {
        ModelAdapter<T> adapter = builder.adapter;
        switch (builder.op) {
            case SAVE: adapter.saveAll(builder.models, databaseWrapper); break;
            case INSERT: adapter.insertAll(builder.models, databaseWrapper); break;
            case UPDATE: adapter.updateAll(builder.models, databaseWrapper); break;
            // DELETE is the only Op left, so it takes the default branch.
            default: adapter.deleteAll(builder.models, databaseWrapper);
        }
        // Always returns null; the adapter calls return nothing that is passed on.
        return null;
    }

    public static <T> Builder<T> saveBuilder(ModelAdapter<T> adapter) {
        return new Builder<>(adapter, Op.SAVE);
    }

    public static <T> Builder<T> insertBuilder(ModelAdapter<T> adapter) {
        return new Builder<>(adapter, Op.INSERT);
    }

    public static <T> Builder<T> updateBuilder(ModelAdapter<T> adapter) {
        return new Builder<>(adapter, Op.UPDATE);
    }

    public static <T> Builder<T> deleteBuilder(ModelAdapter<T> adapter) {
        return new Builder<>(adapter, Op.DELETE);
    }

    /** Builder. */
    public static class Builder<T> {
        final ModelAdapter<T> adapter;
        final Op op;
        /**
         * Starts empty, and each addAll appends, so repeated calls accumulate and duplicates are
         * kept.
         */
        final List<T> models = new ArrayList<>();

        Builder(ModelAdapter<T> adapter, Op op) {
            this.adapter = adapter;
            this.op = op;
        }

        /** Adds models. */
        public Builder<T> addAll(Collection<T> models) {
            this.models.addAll(models);
            return this;
        }

        public FastStoreModelTransaction<T> build() {
            return new FastStoreModelTransaction<>(this);
        }
    }
}
