/*
 * Singleton TreeNode for one model name whose parent is the FoodNetYoloModule singleton, which
 * places this node beneath that module in the chain that getParent walks.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;

public final class FoodNetSsdHnnModel implements TreeNode {
    @NotNull
    public static final FoodNetSsdHnnModel INSTANCE;

    public FoodNetSsdHnnModel() {
    }

    @NotNull
    @Override
    public final String getName() {
        return "jalbevan_FoodNet_SSD_HNN";
    }

    @NotNull
    @Override
    public final TreeNode getParent() {
        FoodNetYoloModule parent = FoodNetYoloModule.INSTANCE;
        return parent;
    }

    static {
        INSTANCE = new FoodNetSsdHnnModel();
    }
}
