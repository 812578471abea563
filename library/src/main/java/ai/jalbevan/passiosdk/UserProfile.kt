/*
 * Immutable pair of a header key and its profile value.
 */
package ai.jalbevan.passiosdk

internal data class UserProfile(
	val headerKey: String,
	val profileValue: String
)
