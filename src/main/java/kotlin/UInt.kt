package kotlin

import kotlin.internal.InlineOnly
import kotlin.ranges.UIntRange

/**
 * An unsigned 32-bit integer, stored using the signed int type for its value.
 */
@ExperimentalUnsignedTypes
@SinceKotlin("1.3")
public class UInt private constructor(private val case__2: Int) : Comparable<Any> {

    /**
     * Every value is an Int holding the unsigned bits. Arithmetic wraps modulo 2^32 the same way
     * plain Int does.
     */
    companion object {
        /**
         * A constant holding the minimum value an instance of UInt can have.
         */
        public const val char__2: Int = 0

        /**
         * A constant holding the maximum value an instance of UInt can have.
         */
        public const val else__2: Int = -1

        /**
         * The number of bytes used to represent an instance of UInt in a binary form.
         */
        public const val goto__2: Int = Int.SIZE_BYTES

        /**
         * The number of bits used to represent an instance of UInt in a binary form.
         */
        public const val long__2: Int = Int.SIZE_BITS

        /** Converts to a UByte by truncation. */
        @InlineOnly
        @JvmStatic
        private fun break__2(i: Int): Byte = UByte.for__7(i.toByte())

        /** Adds the other value to this value. */
        @InlineOnly
        @JvmStatic
        private fun byte__2(i: Int, i1: Int): Int = for__7(i + i1)

        /** Creates a range from this value to the specified other value. */
        @InlineOnly
        @JvmStatic
        private fun case__2(i: Int, i1: Int): UIntRange = UIntRange(i, i1, null)

        /** Divides this value by the other value. */
        @InlineOnly
        @JvmStatic
        private fun char__2(i: Int, i1: Int): Int = import_.for__3(i, i1)

        /** Converts to a ULong, keeping the low 32 bits. */
        @InlineOnly
        @JvmStatic
        private fun class__2(i: Int): Long = ULong.for__7(i.toLong() and 0xFFFFFFFFL)

        /** Converts to a UShort by truncation. */
        @InlineOnly
        @JvmStatic
        private fun const__2(i: Int): Short = UShort.for__7(i.toShort())

        /**
         * The byte is masked with 0xff, so byte -1 counts as 255, not -1.
         */
        @InlineOnly
        @JvmStatic
        private fun do__3(i: Int, b: Byte): Int = import_.do__3(i, for__7(b.toInt() and 0xff))

        /** Shift left */
        @InlineOnly
        @JvmStatic
        private fun else__2(i: Int, i1: Int): Int = for__7(i shl i1)

        @InlineOnly
        @JvmStatic
        private fun for__3(i: Int, b: Byte): Int = for__7(i - for__7(b.toInt() and 0xff))

        /** Unsigned shift right */
        @InlineOnly
        @JvmStatic
        private fun goto__2(i: Int, i1: Int): Int = for__7(i ushr i1)

        @InlineOnly
        @JvmStatic
        private fun int__2(i: Int, b: Byte): Int = for__7(i + for__7(b.toInt() and 0xff))

        /** Multiplies this value by the other value. */
        @InlineOnly
        @JvmStatic
        private fun long__2(i: Int, i1: Int): Int = for__7(i * i1)

        /** Subtracts the other value from this value. */
        @InlineOnly
        @JvmStatic
        private fun new__2(i: Int, i1: Int): Int = for__7(i - i1)

        /** Bitwise xor */
        @InlineOnly
        @JvmStatic
        private fun this__2(i: Int, i1: Int): Int = for__7(i xor i1)

        @InlineOnly
        @JvmStatic
        private fun try__2(i: Int, b: Byte): Int = for__7(i * for__7(b.toInt() and 0xff))

        /** Returns the decimal representation of the unsigned value. */
        @JvmStatic
        public fun void__2(i: Int): String = (i.toLong() and 0xFFFFFFFFL).toString()

        /** Inverts the bits in this value. */
        @InlineOnly
        @JvmStatic
        private fun byte__3(i: Int): Int = for__7(i.inv())

        /** Converts this value to Double. */
        @InlineOnly
        @JvmStatic
        private fun char__3(i: Int): Double = import_.do__5(i)

        @InlineOnly
        @JvmStatic
        private fun do__4(i: Int, s: Short): Int = import_.do__3(i, for__7(s.toInt() and 0xffff))

        /** Converts this value to Float. */
        @InlineOnly
        @JvmStatic
        private fun else__3(i: Int): Float = import_.do__5(i).toFloat()

        @InlineOnly
        @JvmStatic
        private fun for__4(i: Int, s: Short): Int = for__7(i - for__7(s.toInt() and 0xffff))

        /** Compares two unsigned values. */
        @InlineOnly
        @JvmStatic
        private fun if__4(i: Int, i1: Int): Int = import_.do__3(i, i1)

        @InlineOnly
        @JvmStatic
        private fun int__3(i: Int, s: Short): Int = for__7(i + for__7(s.toInt() and 0xffff))

        @InlineOnly
        @JvmStatic
        private fun new__3(i: Int, b: Byte): Int = import_.for__3(i, for__7(b.toInt() and 0xff))

        @InlineOnly
        @JvmStatic
        private fun try__3(i: Int, s: Short): Int = for__7(i * for__7(s.toInt() and 0xffff))

        /**
         * The Int is widened without sign extension before being combined with the 64-bit operand,
         * so the work is done in 64 bits.
         */
        @InlineOnly
        @JvmStatic
        private fun do__5(i: Int, l: Long): Int = import_.do__8(ULong.for__7(i.toLong() and 0xFFFFFFFFL), l)

        /**
         * The result wraps modulo 2^64. For example, 0 minus 1L gives all 64 bits set.
         */
        @InlineOnly
        @JvmStatic
        private fun for__5(i: Int, l: Long): Long = ULong.for__7(ULong.for__7(i.toLong() and 0xFFFFFFFFL) - l)

        @InlineOnly
        @JvmStatic
        private fun if__5(i: Int, b: Byte): Int = import_.if__3(i, for__7(b.toInt() and 0xff))

        @InlineOnly
        @JvmStatic
        private fun int__4(i: Int, l: Long): Long = ULong.for__7(ULong.for__7(i.toLong() and 0xFFFFFFFFL) + l)

        @InlineOnly
        @JvmStatic
        private fun new__4(i: Int, s: Short): Int = import_.for__3(i, for__7(s.toInt() and 0xffff))

        @InlineOnly
        @JvmStatic
        private fun try__4(i: Int, l: Long): Long = ULong.for__7(ULong.for__7(i.toLong() and 0xFFFFFFFFL) * l)

        /** Bitwise and */
        @InlineOnly
        @JvmStatic
        private fun do__6(i: Int, i1: Int): Int = for__7(i and i1)

        /** Calculates the remainder of dividing this value by the other value. */
        @InlineOnly
        @JvmStatic
        private fun for__6(i: Int, i1: Int): Int = import_.if__3(i, i1)

        @InlineOnly
        @JvmStatic
        private fun if__6(i: Int, s: Short): Int = import_.if__3(i, for__7(s.toInt() and 0xffff))

        /** Decrements this value. */
        @InlineOnly
        @JvmStatic
        private fun int__5(i: Int): Int = for__7(i - 1)

        @InlineOnly
        @JvmStatic
        private fun new__5(i: Int, l: Long): Long = import_.for__4(ULong.for__7(i.toLong() and 0xFFFFFFFFL), l)

        /** Increments this value. */
        @InlineOnly
        @JvmStatic
        private fun try__5(i: Int): Int = for__7(i + 1)

        @InlineOnly
        @JvmStatic
        private fun if__7(i: Int, l: Long): Long = import_.if__4(ULong.for__7(i.toLong() and 0xFFFFFFFFL), l)

        /** Bitwise or */
        @InlineOnly
        @JvmStatic
        private fun try__6(i: Int, i1: Int): Int = for__7(i or i1)

        /** Converts this value to Byte. */
        @InlineOnly
        @JvmStatic
        private fun case__3(i: Int): Byte = i.toByte()

        /** Converts this value to Int. */
        @InlineOnly
        @JvmStatic
        private fun catch__2(i: Int): Int = i

        @JvmStatic
        public fun do__7(i: Int): UInt = UInt(i)

        /**
         * True only for another UInt with identical stored bits. Null or any other type gives
         * false.
         */
        @JvmStatic
        public fun do__8(i: Int, o: Any?): Boolean = o is UInt && i == o.do__9()

        @PublishedApi
        @JvmStatic
        internal fun for__7(i: Int): Int = i

        @InlineOnly
        @JvmStatic
        private fun goto__3(i: Int): Int = i

        @PublishedApi
        @JvmStatic
        internal fun if__8() {}

        @JvmStatic
        public fun int__6(i: Int, i1: Int): Boolean = throw NullPointerException()

        /** Converts this value to Long, keeping the low 32 bits. */
        @InlineOnly
        @JvmStatic
        private fun long__3(i: Int): Long = i.toLong() and 0xFFFFFFFFL

        @JvmStatic
        public fun new__6(i: Int): Int = i

        /** Converts this value to Short. */
        @InlineOnly
        @JvmStatic
        private fun this__3(i: Int): Short = i.toShort()
    }

    /**
     * Compares this stored value with the argument's raw bits.
     */
    @InlineOnly
    private fun if__3(i: Int): Int = if__4(case__2, i)

    /**
     * Compares this value with the specified value for order.
     */
    override fun compareTo(other: Any): Int = if__3((other as UInt).do__9())

    override fun equals(other: Any?): Boolean = do__8(case__2, other)

    /**
     * The hash is just the stored bits, so equal values always hash alike.
     */
    override fun hashCode(): Int = new__6(case__2)

    /**
     * Returns a string representation of this [UInt] value in decimal format.
     */
    override fun toString(): String = void__2(case__2)

    public fun do__9(): Int = case__2
}
