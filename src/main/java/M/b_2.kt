/*
 * A fixed-capacity stack of object references: array b holds the items and c counts the filled
 * slots, so pushes write at index c and pops read index c-1, clearing each slot as it is vacated.
 */
package M

class b_2 {

    // 0：容量由构造参数决定；1：固定 256 容量
    @JvmField
    val a: Int
    @JvmField
    val b: Array<Any?>
    /**
     * Number of filled slots and the next free index; slots below c are occupied and slots from c
     * upward are null.
     */
    @JvmField
    var c = 0

    constructor(maxSize: Int) {
        require(maxSize > 0) { "The max pool size must be > 0" }
        this.a = 0
        this.b = arrayOfNulls(maxSize)
    }

    constructor() {
        this.a = 1
        this.b = arrayOfNulls(256)
    }

    /**
     * Both branches pop the most recently pushed item and null its slot; with c at 0 the result is
     * null.
     */
    fun a(): Any? {
        return when (a) {
            0 -> {
                if (c > 0) {
                    val idx = --c
                    val item = b[idx]
                    b[idx] = null
                    item
                } else null
            }
            else -> {
                if (c > 0) {
                    val idx = c - 1
                    val item = b[idx]
                    b[idx] = null
                    c = idx
                    item
                } else null
            }
        }
    }

    /**
     * When all slots are full the instance is dropped silently.
     */
    fun b(instance: androidx.constraintlayout.solver.ArrayRow) {
        if (c < b.size) {
            b[c] = instance
            c++
        }
    }

    /**
     * Scans only the occupied slots for the same reference and throws on a duplicate; returns
     * false, without storing, when full.
     */
    fun c(instance: Any): Boolean {
        for (i in 0 until c) {
            if (b[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (c < b.size) {
            b[c] = instance
            c++
            return true
        }
        return false
    }
}
