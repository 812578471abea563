/*
 * Holds a mutable base URL and builds the tools URL by appending a fixed path on each call; one
 * shared instance is created lazily.
 */
package ai.jalbevan.passiosdk;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ApiConfig {

    public String baseURL = "https://api.nutrition-service.example/v2/";
    public final String getToolsUrl() { return StringConcat.appendAll(new StringBuilder(), baseURL, "products/sdk/tools/"); }
    public final static Lazy instanceHolder = LazyKt.lazy(ServiceConfigFactory.INSTANCE);
}
