/*
 * Runs queued Transaction objects one at a time on its own background thread. add and both cancel
 * methods change the LinkedBlockingQueue under its lock, while run blocks on take and calls
 * executeSync on each item. quit sets a volatile flag under the thread's own lock and then
 * interrupts, so run leaves through the InterruptedException path, clears what is still queued and
 * returns. Nothing runs until startIfNotAlive has started the thread.
 */
package com.cybenia.transaction

import android.os.Looper
import android.os.Process
import com.cybenia.config.FlowLog
import java.util.concurrent.LinkedBlockingQueue

/**
 * Description: The default queue thread that handles incoming [Transaction].
 */
class DefaultTransactionQueue(name: String) : Thread(name), ITransactionQueue {

    private val queue = LinkedBlockingQueue<Transaction<*>>()
    /**
     * Quit flag: set under this thread's lock in quit and read by run.
     */
    @Volatile
    private var isQuitting: Boolean = false

    override fun cancel(transaction: Transaction<*>) {
        synchronized(queue) {
            if (queue.contains(transaction)) {
                queue.remove(transaction)
            }
        }
    }

    override fun add(transaction: Transaction<*>) {
        synchronized(queue) {
            // A transaction already queued (by equals) is skipped, so adding the same one twice
            // runs it once.
            if (!queue.contains(transaction)) {
                queue.add(transaction)
            }
        }
    }

    override fun run() {
        // Gives this thread a Looper before any transaction executes on it.
        Looper.prepare()

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)

        while (true) {
            val task: Transaction<*>
            try {
                // Blocks until a transaction arrives. The interrupt from quit wakes it.
                task = queue.take()
            } catch (e: InterruptedException) {
                // Takes the same lock quit holds while setting the flag; an interrupt without that
                // flag is ignored and the loop waits again.
                synchronized(this@DefaultTransactionQueue) {
                    if (isQuitting) {
                        synchronized(queue) {
                            queue.clear()
                        }
                        return
                    }
                }

                continue
            }

            // A task taken just as quit runs is dropped instead of executed.
            if (!isQuitting) {
                task.executeSync()
            }
        }
    }

    override fun cancel(name: String) {
        synchronized(queue) {
            val it = queue.iterator()
            var transaction: Transaction<*>
            while (it.hasNext()) {
                transaction = it.next()
                if (transaction.name != null && transaction.name == name) {
                    it.remove()
                }
            }
        }
    }

    override fun startIfNotAlive() {
        synchronized(this) {
            if (!isAlive) {
                try {
                    this@DefaultTransactionQueue.start()
                } catch (e: IllegalThreadStateException) {
                    FlowLog.log(FlowLog.Level.E, throwable = e)
                }

            }
        }
    }

    override fun quit() {
        synchronized(this) {
            isQuitting = true
        }
        interrupt()
    }

}
