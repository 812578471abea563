package ai.jalbevan.passiosdk

internal class ResumeLambda(private val target: SdkConfigTask) : (String) -> Unit {
    override fun invoke(p1: String) {
        // The string argument is ignored; every call starts the configuration task.
        target.start()
    }
}
