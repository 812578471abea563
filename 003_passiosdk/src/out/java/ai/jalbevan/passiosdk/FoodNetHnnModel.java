/*
 * Singleton TreeNode at the top of a chain: other nodes name it as their parent, and its own
 * getParent returns null.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FoodNetHnnModel implements TreeNode {
    @NotNull
    public static final FoodNetHnnModel INSTANCE;

    public FoodNetHnnModel() {
    }

    @NotNull
    @Override
    public final String getName() {
        return "jalbevan_FoodNet_HNN";
    }

    @Nullable
    @Override
    public final TreeNode getParent() {
        // The default implementation's result is ignored, and null is returned whatever it does.
        TreeNode.DefaultImpls.getParent(this);
        return null;
    }

    static {
        INSTANCE = new FoodNetHnnModel();
    }
}
