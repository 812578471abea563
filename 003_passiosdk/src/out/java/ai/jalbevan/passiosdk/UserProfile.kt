/*
 * Immutable pair of strings, with equality and copy from the data class.
 */
package ai.jalbevan.passiosdk

data class UserProfile(val headerKey: String, val profileValue: String)
