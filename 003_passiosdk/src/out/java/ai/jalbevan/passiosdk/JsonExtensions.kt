package ai.jalbevan.passiosdk

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses the [JSONArray] under [key] of [parent] into a list of [T] using
 * [factory]. The factory receives each array element as a JSON string.
 * Returns null if the key is missing or the array cannot be parsed.
 */
internal inline fun <T> parseObjectListOrNull(
    parent: JSONObject,
    key: String,
    factory: (String) -> T
): ArrayList<T>? {
  // One element failing to parse discards the elements already added; the caller gets null, never
  // a partial list.
  val result = ArrayList<T>()
  try {
    val jsonArray = parent.getJSONArray(key)
    for (i in 0 until jsonArray.length()) {
      // A JSONException thrown by factory is caught as well, so a malformed element counts as
      // failure.
      result.add(factory(jsonArray.getJSONObject(i).toString()))
    }
  } catch (_: JSONException) {
    return null
  }
  return result
}

/**
 * Parses the [JSONArray] under [key] of [parent] into a list of [T] using [factory].
 * The factory receives each array element as a JSON string.
 * Returns an empty list if the key is missing or the array cannot be parsed.
 */
internal inline fun <T : JSONObject> parseObjectList(
    parent: JSONObject,
    key: String,
    factory: (String) -> T
): List<T> {
  // A failure yields an empty list, so callers cannot tell a missing key from an empty array.
  val result = ArrayList<T>()
  try {
    val jsonArray = parent.getJSONArray(key)
    for (i in 0 until jsonArray.length()) {
      result.add(factory(jsonArray.getJSONObject(i).toString()))
    }
  } catch (_: JSONException) {
    return emptyList()
  }
  return result
}

/**
 * Reads the boolean value for [name]; a missing or non-boolean value is ignored.
 */
internal fun JSONObject.hasBooleanKey(name: String) {
  try {
    getBoolean(name)
  } catch (_: JSONException) {
  }
}

/**
 * Optionally parses the value under [key] of [parent] into [T] using [factory].
 * The factory receives the value as a JSON string.
 * Returns null if the key is missing.
 */
internal inline fun <T : JSONObject> optObject(
    parent: JSONObject,
    key: String,
    factory: (String) -> T
): T? {
  // Only a missing key returns null; an exception thrown by factory is not caught here.
  val string = parent.getStringOrNull(key) ?: return null
  return factory(string)
}

/**
 * Returns the string value for [name], or null if the key is missing.
 */
internal fun JSONObject.getStringOrNull(name: String): String? {
  return try {
    getString(name)
  } catch (_: JSONException) {
    null
  }
}

/**
 * Returns the double value for [name], or null if the key is missing or not a number.
 */
internal fun JSONObject.getDoubleOrNull(name: String): Double? {
  return try {
    getDouble(name)
  } catch (_: JSONException) {
    null
  }
}

/**
 * Returns the record ID if the record json contains an "id" field, or null if missing.
 */
internal fun NutrientRecord.optRecordId(): Long? {
  return try {
    getLong("id")
  } catch (_: JSONException) {
    null
  }
}

/**
 * Returns the [JSONArray] for [name], or null if the key is missing.
 */
internal fun JSONObject.getJSONArrayOrNull(name: String): JSONArray? {
  return try {
    getJSONArray(name)
  } catch (_: JSONException) {
    null
  }
}

/**
 * Converts a [JSONArray] of strings into an [ArrayList].
 */
internal fun JSONArray.toStringList(): ArrayList<String> {
  val result = ArrayList<String>()
  // An element that cannot be read throws JSONException to the caller; no element is skipped.
  for (i in 0 until length()) {
    result.add(getString(i))
  }
  return result
}
