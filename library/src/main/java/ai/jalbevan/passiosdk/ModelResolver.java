package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;

public abstract class ModelResolver {

    /**
     * Resolves the given model name to its {@link NamedNode}.
     */
    @NotNull
    public abstract NamedNode resolve(@NotNull String modelUri);

}
