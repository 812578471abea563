package ai.jalbevan.passiosdk

/** Ignores its three integer arguments and always yields zero. */
internal object ZeroScoreFunction : Function3<Int, Int, Int, Float> {
    override fun invoke(size: Int, scoreRank: Int, scoreClass: Int): Float = 0f
}
