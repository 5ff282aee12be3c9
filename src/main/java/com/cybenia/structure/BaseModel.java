package com.cybenia.structure;

import com.cybenia.adapter.if_;
import com.cybenia.config.FlowManager;
import com.cybenia.database.try_;

/** A model that stores itself through the adapter of its class. */
public class BaseModel {

    @SuppressWarnings("unchecked")
    private if_<BaseModel> adapter() {
        return (if_<BaseModel>) FlowManager.int__2(getClass());
    }

    /** Updates the row if it exists, else inserts it. */
    public boolean save(try_ wrapper) {
        return adapter().save(this, wrapper);
    }

    public boolean delete(try_ wrapper) {
        return adapter().delete(this, wrapper);
    }

    public boolean insert(try_ wrapper) {
        return adapter().insert(this, wrapper) > -1;
    }

    public boolean update(try_ wrapper) {
        return adapter().update(this, wrapper);
    }

    public boolean exists(try_ wrapper) {
        return adapter().exists(this, wrapper);
    }
}
