/*
 * Singleton model named jalbevan_FoodNet_SSD_HNN whose fallback is the Yolo model, which falls
 * back here, so following fallbacks cycles.
 */
package ai.jalbevan.passiosdk;

public final class SsdHnnModel implements FoodModel {
    public static final SsdHnnModel INSTANCE = new SsdHnnModel();

    @Override // ai.jalbevan.passiosdk.FoodModel
    public final String getName() {
        return "jalbevan_FoodNet_SSD_HNN";
    }

    @Override // ai.jalbevan.passiosdk.FoodModel
    public final FoodModel fallback() {
        return YoloModel.INSTANCE;
    }
}
