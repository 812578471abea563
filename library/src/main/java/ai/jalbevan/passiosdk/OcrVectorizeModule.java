/*
 * Supplies one shared node with a constant name and a null parent, setting JaCoCo coverage flags
 * at each step.
 */
package ai.jalbevan.passiosdk;

import org.jacoco.agent.rt.internal_3570298.Offline;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton node named "jalbevan_ocr_vectorize". It has no parent in the module tree.
 */
public final class OcrVectorizeModule implements TreeNode {
   @NotNull
   public static final OcrVectorizeModule INSTANCE;
   private static transient boolean[] $jacocoData;

   static {
      boolean[] probes = $jacocoInit();
      INSTANCE = new OcrVectorizeModule();
      probes[1] = true;
   }

   /**
    * Sets flag 0; the static block sets flag 1 only after this constructor returns, so a throw
    * here leaves it unset.
    */
   public OcrVectorizeModule() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   @Override
   @NotNull
   public final String getName() {
      $jacocoInit()[2] = true;
      String name = "jalbevan_ocr_vectorize";
      return name;
   }

   /**
    * Calls the interface default only for its side effects, then returns null no matter what that
    * call produced.
    */
   @Override
   @Nullable
   public final TreeNode getParent() {
      boolean[] probes = $jacocoInit();
      probes[3] = true;
      // Runs the interface's default, but this module has no parent.
      TreeNode.DefaultImpls.getParent(this);
      probes[4] = true;
      return null;
   }

   /**
    * Lazy lookup of the flag array, cached in the static field.
    */
   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(3401626101376164825L, "ai/jalbevan/passiosdk/u7", 5);
         $jacocoData = probes;
      }

      return probes;
   }
}
