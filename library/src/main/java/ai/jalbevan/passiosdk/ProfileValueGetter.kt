package ai.jalbevan.passiosdk

internal class ProfileValueGetter(
    private val owner: HeaderProfileJson
) : () -> String {

    override fun invoke(): String {
        // getString throws if "profileValue" is missing.
        return owner.getString("profileValue")
    }
}
