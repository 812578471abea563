/*
 * Null-tolerant helpers over org.json: most catch JSONException and fall back to null or an empty
 * list. The list parsers turn each array element back into JSON text and pass it to a factory that
 * builds the model object.
 */
package ai.jalbevan.passiosdk

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object JsonUtils {
    /**
     * A missing key or any non-object element discards the partial list and returns null, e.g.
     * [{...}, 3] gives null, not one item; exceptions from the factory other than JSONException
     * propagate.
     */
    fun <T> parseListOrNull(
        parent: JSONObject,
        key: String,
        factory: (String) -> T
    ): ArrayList<T>? {
        return try {
            val out = ArrayList<T>()
            val arr: JSONArray = parent.getJSONArray(key)
            var i = 0
            val n = arr.length()
            while (i < n) {
                val json = arr.getJSONObject(i).toString()
                out.add(factory(json))
                i++
            }
            out
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Parse a list of entities from a JSONObject array. Returns an empty list if the array is missing.
     */
    fun <T> parseListOrEmpty(
        parent: JSONObject,
        key: String,
        factory: (String) -> T
    ): List<T> {
        // Unlike parseListOrNull, any failure yields an empty list, so callers cannot tell a
        // missing key from a malformed element.
        return try {
            val list = ArrayList<T>()
            val array: JSONArray = parent.getJSONArray(key)
            var i = 0
            val n = array.length()
            while (i < n) {
                val obj = factory(array.getJSONObject(i).toString())
                list.add(obj)
                i++
            }
            list
        } catch (e: JSONException) {
            emptyList()
        }
    }

    /**
     * Reads the field and discards both the value and any JSONException; nothing is returned.
     */
    fun checkBoolean(json: JSONObject, field: String) {
        try {
            json.getBoolean(field)
        } catch (_: JSONException) {
        }
    }

    /**
     * Parse an object from a string field of a JSONObject. Returns null if the field is missing.
     */
    fun <T> parseObject(
        json: JSONObject,
        field: String,
        factory: (String) -> T
    ): T? {
        // A missing field returns null without invoking the factory.
        val str = getStringOrNull(json, field) ?: return null
        return factory(str)
    }

    fun getStringOrNull(json: JSONObject, field: String): String? {
        return try {
            json.getString(field)
        } catch (_: JSONException) {
            null
        }
    }

    /**
     * Missing or non-numeric values give null instead of throwing.
     */
    fun getDoubleOrNull(json: JSONObject, field: String): Double? {
        return try {
            json.getDouble(field)
        } catch (_: JSONException) {
            null
        }
    }

    fun getJSONArrayOrNull(json: JSONObject, field: String): JSONArray? {
        return try {
            json.getJSONArray(field)
        } catch (_: JSONException) {
            null
        }
    }

    /**
     * Convert a JSONArray of strings to a Java List<String>.
     */
    fun toStringList(array: JSONArray): ArrayList<String> {
        // Keeps element order, and an empty array gives an empty list; unlike the getters here,
        // nothing is caught.
        val list = ArrayList<String>()
        var i = 0
        val n = array.length()
        while (i < n) {
            list.add(array.getString(i))
            i++
        }
        return list
    }
}
