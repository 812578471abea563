package ai.jalbevan.passiosdk

import kotlin.jvm.functions.Function0

class PortionsGetter(
    private val source: UpcResponse
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Each invocation parses "portions" again through PortionConstructorRef.
        return PropertyReader.parseObjectList(source, "portions", PortionConstructorRef)
    }
}
