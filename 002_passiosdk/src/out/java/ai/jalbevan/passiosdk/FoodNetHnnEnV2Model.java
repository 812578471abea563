/*
 * Singleton NamedNode with a fixed model name, placed under FoodNetHnnModel.instance as its
 * parent.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;

public final class FoodNetHnnEnV2Model implements NamedNode {
    @NotNull
    public static final FoodNetHnnEnV2Model instance = new FoodNetHnnEnV2Model();

    @Override
    @NotNull
    public final String getName() {
        return "jalbevan_FoodNet_HNN_ENv2";
    }

    @Override
    @NotNull
    public final NamedNode getParent() {
        return FoodNetHnnModel.instance;
    }
}
