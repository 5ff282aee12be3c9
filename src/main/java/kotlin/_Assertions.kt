/*
 * Reads once whether assertions are enabled for this class, next to an empty function.
 */
package kotlin

import kotlin.jvm.JvmField

@PublishedApi
internal object _Assertions {

    @JvmField
    val do__3: Boolean = _Assertions::class.java.desiredAssertionStatus()
    
    @PublishedApi
    @JvmStatic
    internal fun do__3() {}
}
