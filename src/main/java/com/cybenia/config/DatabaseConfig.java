/*
 * Holds the settings for one database and is built with a Builder. The database class and the
 * open-helper creator are fixed when the builder is made. The name override and the callback are
 * optional and stay null unless set. FlowConfig keys each config by databaseClass. DBFlowDatabase
 * reads the other fields when it resolves its name and when it first makes its open helper.
 */
package com.cybenia.config;

import com.cybenia.database.DatabaseCallback;

/** How one database is opened: its open helper, an optional other name, and callbacks. */
public class DatabaseConfig {
    /** Makes the open helper of a database. */
    public interface OpenHelperCreator {
        /**
         * Receives the database and the config's callback, which may be null. DBFlowDatabase
         * caches the returned helper until close.
         */
        OpenHelper create(DBFlowDatabase database, DatabaseCallback callback);
    }

    final Class<?> databaseClass;
    final OpenHelperCreator openHelperCreator;
    /**
     * When null, the database keeps the name its own class declares.
     */
    final String databaseName;
    final DatabaseCallback callback;

    DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        openHelperCreator = builder.openHelperCreator;
        databaseName = builder.databaseName;
        callback = builder.callback;
    }

    /**
     * With a null openHelperCreator, DBFlowDatabase falls back to AndroidOpenHelper.
     */
    public static Builder builder(Class<?> databaseClass, OpenHelperCreator openHelperCreator) {
        return new Builder(databaseClass, openHelperCreator);
    }

    public static class Builder {
        final Class<?> databaseClass;
        final OpenHelperCreator openHelperCreator;
        String databaseName;
        DatabaseCallback callback;

        Builder(Class<?> databaseClass, OpenHelperCreator openHelperCreator) {
            this.databaseClass = databaseClass;
            this.openHelperCreator = openHelperCreator;
        }

        public Builder databaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder helperListener(DatabaseCallback callback) {
            this.callback = callback;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
