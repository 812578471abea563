/*
 * Singleton NamedNode that gives a fixed OCR model name and sits at the root, with no parent.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OcrVectorizeModel implements NamedNode {

    @NotNull
    public static final OcrVectorizeModel instance = new OcrVectorizeModel();

    @Override
    @NotNull
    public final String getName() {
        return "jalbevan_ocr_vectorize";
    }

    @Override
    @Nullable
    public final NamedNode getParent() {
        // The result of the default getParent is ignored, and null is returned unconditionally.
        NamedNode.DefaultImpls.getParent(this);
        return null;
    }

}
