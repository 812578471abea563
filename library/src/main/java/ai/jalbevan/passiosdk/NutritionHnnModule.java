/*
 * Defines a single shared node named by a fixed literal, with a getParent result of null, so it
 * reports no module above it.
 */
package ai.jalbevan.passiosdk;

import org.jacoco.agent.rt.internal_3570298.Offline;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton node named "jalbevan_nutrition_HNN". It is a root of the tree.
 */
public final class NutritionHnnModule implements TreeNode {
   @NotNull
   public static final NutritionHnnModule INSTANCE;
   private static transient boolean[] $jacocoData;

   static {
      boolean[] probes = $jacocoInit();
      INSTANCE = new NutritionHnnModule();
      probes[1] = true;
   }

   public NutritionHnnModule() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   @Override
   @NotNull
   public final String getName() {
      $jacocoInit()[2] = true;
      String name = "jalbevan_nutrition_HNN";
      return name;
   }

   /**
    * The default call's return value is discarded; the flag after it is set only if that call
    * returns normally.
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
    * Caches the runtime's flag array in a static field the first time any member needs it.
    */
   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(-443390960803586320L, "ai/jalbevan/passiosdk/t7", 5);
         $jacocoData = probes;
      }

      return probes;
   }
}
