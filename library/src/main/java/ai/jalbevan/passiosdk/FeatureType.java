/*
 * Names SDK features, each paired with a camel-case label string.
 */
package ai.jalbevan.passiosdk;

public enum FeatureType {
    ACTIVATION("activation"),
    CAMERA("camera"),
    DETECT_IN_VIDEO("detectInVideo"),
    DETECT_IN_IMAGE("detectInImage"),
    TEXT_SEARCH("textSearch"),
    DATABASE("database"),
    PRODUCT_CODE("productCode");

    /**
     * Set from the constructor, for example detectInVideo for DETECT_IN_VIDEO.
     */
    public final String label;

    FeatureType(String label) {
        this.label = label;
    }
}
