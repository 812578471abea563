/*
 * Singleton TreeNode for one model name whose parent is the FoodNetHnnModel singleton, so walking
 * getParent from here goes one step up and then stops, because that node returns null.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;

public final class FoodNetHnnEnV2Model implements TreeNode {
    @NotNull
    public static final FoodNetHnnEnV2Model INSTANCE;

    public FoodNetHnnEnV2Model() {
    }

    @NotNull
    @Override
    public final String getName() {
        return "jalbevan_FoodNet_HNN_ENv2";
    }

    @NotNull
    @Override
    public final TreeNode getParent() {
        FoodNetHnnModel parent = FoodNetHnnModel.INSTANCE;
        return parent;
    }

    static {
        INSTANCE = new FoodNetHnnEnV2Model();
    }
}
