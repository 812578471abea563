package ai.jalbevan.passiosdk

internal class PortionGetter(private val source: LazyJsonObject8): Function0<LazyJsonObject5> {

    @Override
    override fun invoke(): LazyJsonObject5 {
        // A missing "portion" throws NullPointerException from the !! below; portion is required.
        return JsonUtils.getObjectOrNull(
            source, "portion", ReferenceFactory.instance
        )!!
    }

}
