/*
 * Helpers that read org.json values without throwing: each catches JSONException and returns null,
 * an empty list or nothing instead. The list parsers turn each array element back into JSON text
 * and hand it to a caller-supplied factory.
 */
package ai.jalbevan.passiosdk

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns null rather than a partial list when the key is absent, the value is not an array or any
 * element is not an object; a JSONException thrown by factory also yields null, while other
 * exceptions propagate.
 */
inline fun <reified T> parseObjectList(parent: JSONObject, key: String, factory: (String) -> T): ArrayList<T>? {
    return try {
        val list = ArrayList<T>()
        val array: JSONArray = parent.getJSONArray(key)
        for (i in 0 until array.length()) {
            val child: JSONObject = array.getJSONObject(i)
            list.add(factory(child.toString()))
        }
        list
    } catch (e: JSONException) {
        null
    }
}

/**
 * Walks the array the same way as parseObjectList, but any JSONException yields an empty list, so
 * a missing key cannot be told apart from an empty array.
 */
inline fun <reified T> parseObjectListOrEmpty(parent: JSONObject, key: String, factory: (String) -> T): List<T> {
    return try {
        val list = ArrayList<T>()
        val array: JSONArray = parent.getJSONArray(key)
        for (i in 0 until array.length()) {
            val child: JSONObject = array.getJSONObject(i)
            list.add(factory(child.toString()))
        }
        list
    } catch (e: JSONException) {
        emptyList()
    }
}

fun JSONObject.checkBooleanField(name: String) {
    // The value is not used; a missing or invalid field is ignored
    try {
        getBoolean(name)
    } catch (e: JSONException) {
    }
}

inline fun <reified T : JSONObject> getObjectOrNull(parent: JSONObject, key: String, factory: (String) -> T): T? {
    // A missing key returns null without calling factory.
    val child = parent.getStringOrNull(key) ?: return null
    return factory(child)
}

fun JSONObject.getStringOrNull(name: String): String? {
    return try {
        getString(name)
    } catch (e: JSONException) {
        null
    }
}

fun JSONObject.getDoubleOrNull(name: String): Double? {
    return try {
        getDouble(name)
    } catch (e: JSONException) {
        null
    }
}

fun JSONObject.getArrayOrNull(name: String): JSONArray? {
    return try {
        getJSONArray(name)
    } catch (e: JSONException) {
        null
    }
}

fun JSONArray.toStringList(): ArrayList<String> {
    val list = ArrayList<String>()
    for (i in 0 until length()) {
        // getString can throw JSONException here, and nothing in this function catches it.
        val item = getString(i)
        list.add(item)
    }
    return list
}
