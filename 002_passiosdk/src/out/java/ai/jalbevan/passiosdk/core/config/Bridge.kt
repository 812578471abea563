package ai.jalbevan.passiosdk.core.config

/**
 * Host framework calling the SDK; NONE means direct Kotlin or Java use.
 */
enum class Bridge {
    NONE, //Kotlin, Java
    FLUTTER, //Dart
    REACT_NATIVE //JavaScript
}
