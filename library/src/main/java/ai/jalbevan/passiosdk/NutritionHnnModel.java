/*
 * Singleton NamedNode that gives a fixed nutrition model name and sits at the root, with no
 * parent.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NutritionHnnModel implements NamedNode {

    @NotNull
    public static final NutritionHnnModel instance = new NutritionHnnModel();

    @Override
    @NotNull
    public final String getName() {
        return "jalbevan_nutrition_HNN";
    }

    @Override
    @Nullable
    public final NamedNode getParent() {
        // The default implementation is invoked and its value dropped, so callers always receive
        // null.
        NamedNode.DefaultImpls.getParent(this);
        return null;
    }

}
