/*
 * Converts JSON text into a DatabaseConfigJson. The companion holds one shared instance, exposed
 * as static to Java callers.
 */
package ai.jalbevan.passiosdk

internal class DatabaseConfigJsonFactory: (String) -> DatabaseConfigJson {
    override fun invoke(json: String): DatabaseConfigJson {
        return DatabaseConfigJson(json)
    }
    companion object {
        @JvmStatic
        val instance = DatabaseConfigJsonFactory()
    }
}
