package com.cybenia.structure;

import com.cybenia.adapter.ModelAdapter;
import com.cybenia.config.FlowManager;
import com.cybenia.database.DatabaseWrapper;

/** A model that stores itself through the adapter of its class. */
public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    /** Updates the row if it exists, else inserts it. */
    public boolean save(DatabaseWrapper wrapper) {
        return adapter().save(this, wrapper);
    }

    public boolean delete(DatabaseWrapper wrapper) {
        return adapter().delete(this, wrapper);
    }

    public boolean insert(DatabaseWrapper wrapper) {
        return adapter().insert(this, wrapper) > -1;
    }

    public boolean update(DatabaseWrapper wrapper) {
        return adapter().update(this, wrapper);
    }

    public boolean exists(DatabaseWrapper wrapper) {
        return adapter().exists(this, wrapper);
    }
}
