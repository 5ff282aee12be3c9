/*
 * Collects models from any thread through add and saves them on its own thread. run blocks until
 * one model arrives, then takes every other queued model too, and saves the batch inside one
 * database transaction. quit sets the flag and interrupts the wait so the loop can end. Models
 * still queued when the loop exits are not saved.
 */
package com.cybenia.runtime;

import com.cybenia.config.DBFlowDatabase;
import com.cybenia.config.FlowLog;
import com.cybenia.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/** A thread that saves the models handed to it, in batches, each batch in one transaction. */
public class DBBatchSaveQueue extends Thread {
    private final DBFlowDatabase database;
    private final LinkedBlockingQueue<BaseModel> models = new LinkedBlockingQueue<>();
    private volatile boolean quit;

    public DBBatchSaveQueue(DBFlowDatabase database) {
        super("DBBatchSaveQueue");
        this.database = database;
    }

    public void add(BaseModel model) {
        models.add(model);
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            final List<BaseModel> batch = new ArrayList<>();
            try {
                batch.add(models.take());
            } catch (InterruptedException e) {
                // An interrupt goes back to the loop test, which ends the thread only if quit has
                // set the flag.
                continue;
            }
            // drainTo moves the already-queued models without blocking; for example, 1 taken plus
            // 4 drained gives a batch of 5 saved together.
            models.drainTo(batch);
            try {
                database.executeTransaction(wrapper -> {
                    for (BaseModel model : batch) model.save(wrapper);
                    return null;
                });
            } catch (RuntimeException e) {
                // A failed batch is logged, its models are not retried, and the loop carries on.
                FlowLog.logError(e);
            }
        }
    }
}
