package ai.jalbevan.passiosdk

internal class EnabledFlagJsonConstructorRef :
    Function1<String, EnabledConfigJson> {
    override fun invoke(p1: String): EnabledConfigJson {
        return EnabledConfigJson(p1)
    }

    companion object {
        /**
         * Shared instance; each invoke builds a new EnabledConfigJson from p1.
         */
        val INSTANCE = EnabledFlagJsonConstructorRef()
    }
}
