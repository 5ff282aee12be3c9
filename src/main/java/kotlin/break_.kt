/*
 * Four private inline-only extensions turn a Byte, Short, Int or Long into a Byte with toByte,
 * which keeps the low 8 bits, then pass it through UByte.for__7.
 */
@file:JvmName("break_")

package kotlin

import kotlin.internal.InlineOnly

@ExperimentalUnsignedTypes
@SinceKotlin("1.3")
@InlineOnly
private fun Byte.do__3(): Byte = UByte.for__7(this)

@ExperimentalUnsignedTypes
@SinceKotlin("1.3")
@InlineOnly
private fun Short.do__4(): Byte = UByte.for__7(this.toByte())

/**
 * For example, 300 becomes 44 and 255 becomes -1.
 */
@ExperimentalUnsignedTypes
@SinceKotlin("1.3")
@InlineOnly
private fun Int.do__5(): Byte = UByte.for__7(this.toByte())

@ExperimentalUnsignedTypes
@SinceKotlin("1.3")
@InlineOnly
private fun Long.do__6(): Byte = UByte.for__7(this.toByte())
