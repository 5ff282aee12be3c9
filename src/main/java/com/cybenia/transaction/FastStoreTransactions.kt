package com.cybenia.transaction

import com.cybenia.config.FlowManager

/**
 * Description: Creates [FastStoreModelTransaction] builders for a collection of models.
 */
object FastStoreTransactions {
    /**
     * Each helper finds the adapter for T's runtime class through the reified type and attaches
     * the models. The four differ only in which FastStoreModelTransaction factory builds the
     * result.
     */
    private inline fun <reified T : Any> do__3(models: Collection<T>): FastStoreModelTransaction.Builder<T> {
        return FastStoreModelTransaction.do__3(FlowManager.int__2(T::class.java)).do__6(models)
    }

    private inline fun <reified T : Any> for__3(models: Collection<T>): FastStoreModelTransaction.Builder<T> {
        return FastStoreModelTransaction.for__3(FlowManager.int__2(T::class.java)).do__6(models)
    }

    private inline fun <reified T : Any> if__3(models: Collection<T>): FastStoreModelTransaction.Builder<T> {
        return FastStoreModelTransaction.if__3(FlowManager.int__2(T::class.java)).do__6(models)
    }

    private inline fun <reified T : Any> int__2(models: Collection<T>): FastStoreModelTransaction.Builder<T> {
        return FastStoreModelTransaction.int__2(FlowManager.int__2(T::class.java)).do__6(models)
    }
}
