/*
 * Declares one internal singleton object with no state or members.
 */
package kotlin

internal object UNINITIALIZED_VALUE
