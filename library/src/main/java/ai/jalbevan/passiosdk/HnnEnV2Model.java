/*
 * Supplies one food model as a constant name string plus a fallback that points to another model's
 * shared instance, so callers can chain models.
 */
package ai.jalbevan.passiosdk;

public final class HnnEnV2Model implements FoodModel {
    /**
     * Stateless singleton whose fallback is FoodNetHnnModel.INSTANCE.
     */
    public static final HnnEnV2Model INSTANCE = new HnnEnV2Model();

    @Override
    public final String getName() {
        return "jalbevan_FoodNet_HNN_ENv2";
    }

    @Override
    public final FoodModel fallback() {
        return FoodNetHnnModel.INSTANCE;
    }
}
