/*
 * Acts as a Kotlin function reference to the NutrientsJson(String) constructor, with one shared
 * INSTANCE that builds a NutrientsJson from a string.
 */
package ai.jalbevan.passiosdk

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MacrosFactoryRef : FunctionReferenceImpl(1, NutrientsJson::class.java, "<init>", "<init>(Ljava/lang/String;)V", 0), Function1<String, NutrientsJson> {
    override fun invoke(p0: String): NutrientsJson {
        return NutrientsJson(p0)
    }

    companion object {
        val INSTANCE : MacrosFactoryRef = MacrosFactoryRef()
    }
}
