package com.cybenia.config;

import com.cybenia.database.for_;

/** How one database is opened: its open helper, an optional other name, and callbacks. */
public class DatabaseConfig {
    /** Makes the open helper of a database. */
    public interface OpenHelperCreator {
        OpenHelper create(DBFlowDatabase database, for_ callback);
    }

    final Class<?> databaseClass;
    final OpenHelperCreator openHelperCreator;
    final String databaseName;
    final for_ callback;

    DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        openHelperCreator = builder.openHelperCreator;
        databaseName = builder.databaseName;
        callback = builder.callback;
    }

    public static Builder do__5(Class<?> databaseClass, OpenHelperCreator openHelperCreator) {
        return new Builder(databaseClass, openHelperCreator);
    }

    public static class Builder {
        final Class<?> databaseClass;
        final OpenHelperCreator openHelperCreator;
        String databaseName;
        for_ callback;

        Builder(Class<?> databaseClass, OpenHelperCreator openHelperCreator) {
            this.databaseClass = databaseClass;
            this.openHelperCreator = openHelperCreator;
        }

        public Builder do__8(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder do__5(for_ callback) {
            this.callback = callback;
            return this;
        }

        public DatabaseConfig do__9() {
            return new DatabaseConfig(this);
        }
    }
}
