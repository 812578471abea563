/*
 * Singleton NamedNode with a fixed model name and no parent, so it sits at the top of its chain.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FoodNetHnnModel implements NamedNode {

    @NotNull
    public static final FoodNetHnnModel instance = new FoodNetHnnModel();

    @Override
    @NotNull
    public final String getName() {
        return "jalbevan_FoodNet_HNN";
    }

    @Override
    @Nullable
    public final NamedNode getParent() {
        // Calls the interface's default getParent and discards the result, so null is returned
        // either way.
        NamedNode.DefaultImpls.getParent(this);
        return null;
    }

}
