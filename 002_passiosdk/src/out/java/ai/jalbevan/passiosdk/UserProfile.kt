/*
 * Pairs a header key with a profile value; as a data class, equality uses both fields.
 */
package ai.jalbevan.passiosdk

internal data class UserProfile(val headerKey: String, val profileValue: String)
