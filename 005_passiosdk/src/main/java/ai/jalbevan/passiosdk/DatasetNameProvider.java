package ai.jalbevan.passiosdk;

/** Lookup name for jalbevan_dataset. */
public final class DatasetNameProvider implements NameProvider, FoodModel {
    /**
     * A shared singleton; the name it returns never changes.
     */
    public static final DatasetNameProvider INSTANCE = new DatasetNameProvider();

    @Override
    public final String getName() {
        return "jalbevan_dataset";
    }

    /** Nothing stands in for this file kind: no fallback. */
    @Override
    public final FoodModel fallback() {
        return null;
    }
}
