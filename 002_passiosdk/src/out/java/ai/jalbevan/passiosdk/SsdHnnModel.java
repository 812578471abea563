/*
 * Singleton NamedNode with a fixed model name, whose getParent returns YoloModel.instance.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;

public final class SsdHnnModel implements NamedNode {
    @NotNull
    public static final SsdHnnModel instance = new SsdHnnModel();

    @Override
    @NotNull
    public final String getName() {
        return "jalbevan_FoodNet_SSD_HNN";
    }

    @Override
    @NotNull
    public final NamedNode getParent() {
        return YoloModel.instance;
    }
}
