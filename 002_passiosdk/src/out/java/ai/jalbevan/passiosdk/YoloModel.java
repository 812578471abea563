/*
 * Singleton NamedNode with a fixed model name, naming SsdHnnModel.instance as its parent node.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;

public final class YoloModel implements NamedNode {
    @NotNull
    public static final YoloModel instance = new YoloModel();

    @Override
    @NotNull
    public final String getName() {
        return "jalbevan_FoodNet_Yolo";
    }

    @Override
    @NotNull
    public final NamedNode getParent() {
        return SsdHnnModel.instance;
    }
}
