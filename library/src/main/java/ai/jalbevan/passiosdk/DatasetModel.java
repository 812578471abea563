/*
 * Singleton NamedNode that reports a fixed dataset name and has no parent node.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DatasetModel implements NamedNode {

    @NotNull
    public static final DatasetModel instance = new DatasetModel();

    @Override
    @NotNull
    public final String getName() {
        return "jalbevan_dataset";
    }

    @Override
    @Nullable
    public final NamedNode getParent() {
        // The default getParent result is thrown away, and null is always returned.
        NamedNode.DefaultImpls.getParent(this);
        return null;
    }

}
