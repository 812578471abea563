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

    /**
     * The model files of this name have no other name to fall back to.
     */
    @Override
    public final FoodModel fallback() {
        return null;
    }
}
