package com.cybenia.config;

import android.content.Context;

import com.cybenia.adapter.ModelAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the configuration and the databases, and finds the database or adapter for a class. */
public final class FlowManager {
    private static FlowConfig config;
    private static final Map<Class<?>, DBFlowDatabase> databases = new LinkedHashMap<>();

    private FlowManager() {
    }

    /** Initialises with the configuration; databases of an earlier init are closed first. */
    public static synchronized void init(FlowConfig flowConfig) {
        for (DBFlowDatabase database : databases.values()) {
            database.close();
        }
        databases.clear();
        config = flowConfig;
        for (DBFlowDatabase database : GeneratedDatabaseHolder.databases()) {
            databases.put(database.getAssociatedDatabaseClass(), database);
        }
    }

    public static synchronized FlowConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException("FlowManager is not initialised: call FlowManager.init(FlowConfig) first");
        }
        return config;
    }

    public static Context getContext() {
        return getConfig().getContext();
    }

    public static synchronized DBFlowDatabase getDatabase(Class<?> databaseClass) {
        getConfig();
        DBFlowDatabase database = databases.get(databaseClass);
        if (database == null) {
            throw new IllegalArgumentException("No database is registered for " + databaseClass.getName());
        }
        return database;
    }

    /** The adapter of a model class, from whichever database holds its table. */
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        getConfig();
        for (DBFlowDatabase database : databases.values()) {
            ModelAdapter<T> adapter = database.getModelAdapter(table);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("No table is registered for " + table.getName());
    }
}
