/*
 * Extension helpers that read optional fields from org.json objects, turning a JSONException into
 * null, an empty list or nothing instead of letting it escape.
 */
package ai.jalbevan.passiosdk

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * All-or-nothing: a missing key, a non-array value or any non-object element returns null, never a
 * partial list. Each element is re-serialized to text for the factory, and a JSONException thrown
 * by the factory also ends in null.
 */
internal fun <T> JSONObject.getObjectListOrNull(key: String, factory: (String) -> T): ArrayList<T>? {
    val nutrientList = ArrayList<T>()
    try {
        val array = getJSONArray(key)
        for (i in 0 until array.length()) {
            val nutrientString = array.getJSONObject(i).toString()
            nutrientList.add(factory(nutrientString))
        }

    } catch (e: JSONException) {
        return null
    }
    return nutrientList
}

/**
 * Walks the array like getObjectListOrNull, but a failure yields an empty list, so callers cannot
 * tell a missing key from an empty array.
 */
internal fun <T : JSONObject> JSONObject.getObjectList(key: String, factory: (String) -> T): List<T> {
    val nutrientList = ArrayList<T>()
    try {
        val array = getJSONArray(key)
        for (i in 0 until array.length()) {
            val nutrientString = array.getJSONObject(i).toString()
            nutrientList.add(factory(nutrientString))
        }

    } catch (e: JSONException) {
        return emptyList()
    }
    return nutrientList
}

// Reads the value as a boolean; a missing or non-boolean value is ignored.
internal fun JSONObject.checkBoolean(name: String) {
    try {
        getBoolean(name)
    } catch (e: JSONException) {
    }
}

/**
 * The field's value reaches the factory as a string, and a missing key returns null before the
 * factory runs.
 */
internal fun <T : JSONObject> JSONObject.getOptionalObject(key: String, factory: (String) -> T): T? {
    val objectString = getOptionalString(key) ?: return null
    return factory(objectString)
}

internal fun JSONObject.getOptionalString(name: String): String? {
    try {
        return getString(name)
    } catch (e: JSONException) {
        return null
    }
}

internal fun JSONObject.getOptionalDouble(name: String): Double? {
    try {
        return getDouble(name)
    } catch (e: JSONException) {
        return null
    }
}

internal fun IdentifiedJson.getIdOrNull(): Long? {
    return try {
        getLong("id")
    } catch (e: JSONException) {
        null
    }
}

internal fun JSONObject.getOptionalArray(name: String): JSONArray? {
    try {
        return getJSONArray(name)
    } catch (e: JSONException) {
        return null
    }
}


/**
 * Nothing is caught here, so a failing element read throws to the caller.
 */
internal fun JSONArray.toStringList(): ArrayList<String> {
    val list = ArrayList<String>()
    for (i in 0 until length()) {
        list.add(getString(i))
    }
    return list
}
