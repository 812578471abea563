package ai.jalbevan.passiosdk

import org.json.JSONObject

// Usage Model
internal abstract class UsageJson(json: String) : JSONObject(json) {
    init {
        // The lazy usage value is created but never read.
        lazy(UsageProvider(this))
    }
}
