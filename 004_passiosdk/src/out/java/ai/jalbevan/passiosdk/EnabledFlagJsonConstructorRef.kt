package ai.jalbevan.passiosdk

internal class EnabledFlagJsonConstructorRef :
    Function1<String, EnabledFlagJson> {
    override fun invoke(p1: String): EnabledFlagJson {
        return EnabledFlagJson(p1)
    }

    companion object {
        /**
         * Shared instance; each invoke builds a new EnabledFlagJson from p1.
         */
        val INSTANCE = EnabledFlagJsonConstructorRef()
    }
}
