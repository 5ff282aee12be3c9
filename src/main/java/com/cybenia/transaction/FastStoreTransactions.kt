/*
 * Builds fast store transaction builders for a collection of models. Each helper looks up the
 * model adapter for T through FlowManager, picks the save, insert, update or delete builder and
 * adds every model in the collection.
 */
package com.cybenia.transaction

import com.cybenia.config.FlowManager

/**
 * Description: Creates [FastStoreModelTransaction] builders for a collection of models.
 */
object FastStoreTransactions {
    /**
     * The functions are inline with a reified T because T::class.java needs the real type at
     * runtime to find the adapter.
     */
    private inline fun <reified T : Any> fastSave(models: Collection<T>): FastStoreModelTransaction.Builder<T> {
        return FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(T::class.java)).addAll(models)
    }

    private inline fun <reified T : Any> fastInsert(models: Collection<T>): FastStoreModelTransaction.Builder<T> {
        return FastStoreModelTransaction.insertBuilder(FlowManager.getModelAdapter(T::class.java)).addAll(models)
    }

    private inline fun <reified T : Any> fastUpdate(models: Collection<T>): FastStoreModelTransaction.Builder<T> {
        return FastStoreModelTransaction.updateBuilder(FlowManager.getModelAdapter(T::class.java)).addAll(models)
    }

    private inline fun <reified T : Any> fastDelete(models: Collection<T>): FastStoreModelTransaction.Builder<T> {
        return FastStoreModelTransaction.deleteBuilder(FlowManager.getModelAdapter(T::class.java)).addAll(models)
    }
}
