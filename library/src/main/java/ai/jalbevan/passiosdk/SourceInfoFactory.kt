/*
 * When invoked as a function, wraps an image id in a new SourceInfo.
 */
package ai.jalbevan.passiosdk

internal object SourceInfoFactory : (String) -> SourceInfo {
    override fun invoke(imageId: String) = SourceInfo(imageId)
}
