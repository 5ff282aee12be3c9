/*
 * Collects at most one DatabaseConfig per database class. FlowManager keeps the built FlowConfig,
 * so DBFlowDatabase can look up its config and the context its files are opened in.
 */
package com.cybenia.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The context databases are opened in, and the DatabaseConfig given for each database class. */
public class FlowConfig {
    private final Context context;
    private final Map<Class<?>, DatabaseConfig> databaseConfigs;

    FlowConfig(Builder builder) {
        context = builder.context;
        // The builder's map itself is kept, so configs added to the same builder after build also
        // appear here.
        databaseConfigs = builder.databaseConfigs;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for a class that was given no config, and DBFlowDatabase then uses its
     * defaults.
     */
    public DatabaseConfig databaseConfig(Class<?> databaseClass) {
        return databaseConfigs.get(databaseClass);
    }

    /** Builder. */
    public static class Builder {
        final Context context;
        final Map<Class<?>, DatabaseConfig> databaseConfigs = new HashMap<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder database(DatabaseConfig databaseConfig) {
            // A second config for the same database class replaces the first.
            databaseConfigs.put(databaseConfig.databaseClass, databaseConfig);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
