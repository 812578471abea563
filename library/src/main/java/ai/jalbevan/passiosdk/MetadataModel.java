/*
 * Singleton NamedNode that returns a fixed metadata name and reports no parent node.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MetadataModel implements NamedNode {

    @NotNull
    public static final MetadataModel instance = new MetadataModel();

    @Override
    @NotNull
    public final String getName() {
        return "jalbevan_metadata";
    }

    @Override
    @Nullable
    public final NamedNode getParent() {
        // Calls the interface default for its side effects only; this node's parent is null.
        NamedNode.DefaultImpls.getParent(this);
        return null;
    }

}
