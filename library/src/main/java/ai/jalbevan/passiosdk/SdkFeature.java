/*
 * Lists the SDK's features, each paired with a fixed camel-case string that is exposed by value
 * and getValue. That string differs from name(): for example, DETECT_IN_VIDEO has the value
 * "detectInVideo".
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;

/**
 * Features of the JalbevanSDK, each with its string value.
 */
public enum SdkFeature {
    ACTIVATION("activation"),
    CAMERA("camera"),
    DETECT_IN_VIDEO("detectInVideo"),
    DETECT_IN_IMAGE("detectInImage"),
    TEXT_SEARCH("textSearch"),
    DATABASE("database"),
    PRODUCT_CODE("productCode");

    @NotNull
    public final String value;

    SdkFeature(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return value;
    }
}
