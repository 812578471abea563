/*
 * Abstract factory that turns a non-null name into a non-null TreeNode model.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;

public abstract class ModelFactory2 {
    public ModelFactory2() {
    }

    @NotNull
    public abstract TreeNode createModel(@NotNull String name);
}
