package ai.jalbevan.passiosdk;

/** Lookup name for jalbevan_metadata. */
public final class MetadataNameProvider implements NameProvider, FoodModel {
    /**
     * A shared singleton; the name it returns never changes.
     */
    public static final MetadataNameProvider INSTANCE = new MetadataNameProvider();

    @Override
    public final String getName() {
        return "jalbevan_metadata";
    }

    /** Nothing stands in for this file kind: no fallback. */
    @Override
    public final FoodModel fallback() {
        return null;
    }
}
