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

    /**
     * The model files of this name have no other name to fall back to.
     */
    @Override
    public final FoodModel fallback() {
        return null;
    }
}
