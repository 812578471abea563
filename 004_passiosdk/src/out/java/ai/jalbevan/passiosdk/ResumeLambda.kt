package ai.jalbevan.passiosdk

class ResumeLambda(private val target: SdkConfigTask) : (String) -> Unit {
    override fun invoke(p1: String) {
        // The string argument is ignored; every call triggers sendUpdate.
        target.sendUpdate()
    }
}
