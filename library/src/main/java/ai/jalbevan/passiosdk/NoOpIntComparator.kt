/*
 * A shared function that ignores both ints and always returns 0 as a Byte.
 */
package ai.jalbevan.passiosdk

class NoOpIntComparator : Function2<Int, Int, Byte> {
    companion object {
        val instance = NoOpIntComparator()
    }

    override fun invoke(p1: Int, p2: Int): Byte = 0
}
