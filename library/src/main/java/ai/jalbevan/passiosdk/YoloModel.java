/*
 * Singleton model named jalbevan_FoodNet_Yolo whose fallback is the SSD HNN model, which falls
 * back to this one.
 */
package ai.jalbevan.passiosdk;

public final class YoloModel implements FoodModel {
    public static final YoloModel INSTANCE = new YoloModel();

    @Override
    public final String getName() {
        return "jalbevan_FoodNet_Yolo";
    }

    @Override
    public final FoodModel fallback() {
        return SsdHnnModel.INSTANCE;
    }
}
