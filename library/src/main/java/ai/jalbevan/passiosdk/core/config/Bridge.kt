package ai.jalbevan.passiosdk.core.config

/**
 * Host wrapper for the SDK; JalbevanConfiguration defaults to NONE.
 */
enum class Bridge(){
    NONE,
    FLUTTER,
    REACT_NATIVE
}
