package pl.velvolin.features.safedeal.utils

private val alphabetIndices by lazy {
    val ALPHABET =
        "123456789ABCDEFGHJKLMN" + "PQRSTUVWXYZabcdefghijkm" + "nopqrstuvwxyz"

    IntArray(128).apply {
        for (i in indices) {
            this[i] = ALPHABET.indexOf(
                i.toChar(),
                startIndex = 0,
                ignoreCase = false
            )
        }
    }
}

/**
 * Empty input gives an empty array. Any character outside the alphabet throws
 * NumberFormatException. Each leading '1' becomes one leading zero byte.
 */
fun String.decodeBase58(): ByteArray {
    if (isEmpty()) {
        return ByteArray(0)
    }

    val input58 = ByteArray(length)
    for (i in indices) {
        val c = this[i]
        val digit58 = if (c.code < 128) alphabetIndices[c.code] else -1
        if (digit58 < 0) {
            throw NumberFormatException("Illegal character $c at position $i")
        }
        input58[i] = digit58.toByte()
    }
    // Count leading zeroes.
    var zeroCount = 0
    while (zeroCount < input58.size && input58[zeroCount].toInt() == 0) {
        ++zeroCount
    }
    // Convert the base-58 digits to base-256 bytes.
    val temp = ByteArray(input58.size)
    var j = temp.size
    var startAt = zeroCount
    // Each pass divides the remaining digits by 256 in place and writes one output byte from the
    // end.
    while (startAt < input58.size) {
        val mod: Int = divmod(input58, startAt, 58, 256)
        if (input58[startAt].toInt() == 0) {
            ++startAt
        }
        temp[--j] = mod.toByte()
    }
    // Do no add extra leading zeroes, move j to first non null byte.
    while (j < temp.size && temp[j].toInt() == 0) {
        ++j
    }
    // Puts back exactly zeroCount zero bytes. For example, "1" gives [0] and "2" gives [1].
    return temp.copyOfRange(j - zeroCount, temp.size)
}

private fun divmod(
    number: ByteArray,
    firstDigit: Int,
    base: Int,
    divisor: Int
): Int {
    // this is just long division which accounts for the base of the input digits
    var remainder = 0
    for (i in firstDigit until number.size) {
        // Dividing by 256 in base 58 keeps each quotient digit below 58, so the byte never goes
        // negative.
        val digit = number[i].toInt() and 0xFF
        val temp = remainder * base + digit
        number[i] = java.lang.Integer.divideUnsigned(temp, divisor).toByte()
        remainder = java.lang.Integer.remainderUnsigned(temp, divisor)
    }
    return remainder
}
