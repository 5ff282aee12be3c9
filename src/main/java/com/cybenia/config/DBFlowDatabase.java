package com.cybenia.config;

import com.cybenia.adapter.ModelAdapter;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.database.FlowCursor;
import com.cybenia.database.DatabaseCallback;
import com.cybenia.database.DatabaseStatement;
import com.cybenia.transaction.DefaultTransactionManager;
import com.cybenia.transaction.ITransaction;
import com.cybenia.transaction.Transaction;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One database: its file name and version, the adapters of the tables it holds, its open helper
 * (opened on first use) and its transaction queue. The app's abstract subclasses only name a
 * database; FlowManager builds the instance for each (see GeneratedDatabaseHolder).
 */
public class DBFlowDatabase implements DatabaseWrapper {
    private Class<?> associatedClass;
    private String name;
    private int version;
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private OpenHelper openHelper;
    private DefaultTransactionManager transactionManager;

    protected DBFlowDatabase() {
    }

    DBFlowDatabase(Class<?> associatedClass, String name, int version) {
        this.associatedClass = associatedClass;
        this.name = name;
        this.version = version;
    }

    void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getTable(), adapter);
    }

    @SuppressWarnings("unchecked")
    <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    public Class<?> getAssociatedDatabaseClass() {
        return associatedClass;
    }

    private DatabaseConfig config() {
        return FlowManager.getConfig().databaseConfig(associatedClass);
    }

    /** The name a DatabaseConfig gives, else the one the database class declares. */
    public String getDatabaseName() {
        DatabaseConfig config = config();
        return config != null && config.databaseName != null ? config.databaseName : name;
    }

    public String getDatabaseFileName() {
        return getDatabaseName() + ".db";
    }

    public int getDatabaseVersion() {
        return version;
    }

    public synchronized OpenHelper getOpenHelper() {
        if (openHelper == null) {
            DatabaseConfig config = config();
            DatabaseCallback callback = config != null ? config.callback : null;
            openHelper = config != null && config.openHelperCreator != null
                    ? config.openHelperCreator.create(this, callback)
                    : new AndroidOpenHelper(FlowManager.getContext(), this, callback);
        }
        return openHelper;
    }

    public DatabaseWrapper getWritableDatabase() {
        return getOpenHelper().getDatabase();
    }

    /** Stops the transaction queue and closes the file; the next use opens it again. */
    public synchronized void close() {
        if (transactionManager != null) {
            transactionManager.stopQueue();
            transactionManager = null;
        }
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    // Called by the open helpers.

    public void onCreate(DatabaseWrapper db, DatabaseCallback callback) {
        createTables(db);
        if (callback != null) callback.onCreate(db);
    }

    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion, DatabaseCallback callback) {
        createTables(db);
        if (callback != null) callback.onUpgrade(db, oldVersion, newVersion);
    }

    public void onDowngrade(DatabaseWrapper db, int oldVersion, int newVersion, DatabaseCallback callback) {
        if (callback != null) callback.onDowngrade(db, oldVersion, newVersion);
    }

    public void onOpen(DatabaseWrapper db, DatabaseCallback callback) {
        if (callback != null) callback.onOpen(db);
    }

    private void createTables(DatabaseWrapper db) {
        for (ModelAdapter<?> adapter : modelAdapters.values()) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    // Transactions.

    /** Runs the transaction now, on this thread, inside one SQLite transaction. */
    public <R> R executeTransaction(ITransaction<R> transaction) {
        DatabaseWrapper db = getWritableDatabase();
        db.beginTransaction();
        try {
            R result = transaction.execute(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** A builder whose execute step puts the transaction on this database's queue. */
    public <R> Transaction.Builder<R> beginTransactionAsync(ITransaction<R> transaction) {
        return new Transaction.Builder<>(transaction, this);
    }

    public synchronized DefaultTransactionManager getTransactionManager() {
        if (transactionManager == null) {
            transactionManager = new DefaultTransactionManager(this);
        }
        return transactionManager;
    }

    public Collection<ModelAdapter<?>> getModelAdapters() {
        return modelAdapters.values();
    }

    // The database itself serves as a wrapper: each call goes to the open file.

    @Override
    public void execSQL(String query) {
        getWritableDatabase().execSQL(query);
    }

    @Override
    public FlowCursor rawQuery(String query, String[] selectionArgs) {
        return getWritableDatabase().rawQuery(query, selectionArgs);
    }

    @Override
    public DatabaseStatement compileStatement(String query) {
        return getWritableDatabase().compileStatement(query);
    }

    @Override
    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }
}
