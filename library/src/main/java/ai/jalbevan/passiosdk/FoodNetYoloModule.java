/*
 * Provides one shared node with a fixed name whose parent lookup returns FoodNetSsdHnnModel's
 * shared instance, so following getParent from here continues into that module.
 */
package ai.jalbevan.passiosdk;

import org.jacoco.agent.rt.internal_3570298.Offline;
import org.jetbrains.annotations.NotNull;

/**
 * Singleton node named "jalbevan_FoodNet_Yolo". Unlike the parentless modules, it has a parent.
 */
public final class FoodNetYoloModule implements TreeNode {
   @NotNull
   public static final FoodNetYoloModule INSTANCE;
   private static transient boolean[] $jacocoData;

   static {
      boolean[] probes = $jacocoInit();
      INSTANCE = new FoodNetYoloModule();
      probes[1] = true;
   }

   public FoodNetYoloModule() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   @Override
   @NotNull
   public final String getName() {
      $jacocoInit()[2] = true;
      String name = "jalbevan_FoodNet_Yolo";
      return name;
   }

   /**
    * Reads FoodNetSsdHnnModel.INSTANCE on each call, which starts that class's initialization the
    * first time it is touched.
    */
   @Override
   @NotNull
   public final TreeNode getParent() {
      boolean[] probes = $jacocoInit();
      FoodNetSsdHnnModel parent = FoodNetSsdHnnModel.INSTANCE;
      probes[3] = true;
      return parent;
   }

   /**
    * Caches the flag array in the static field after the first lookup, so later calls skip the
    * runtime.
    */
   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(1103932413663391842L, "ai/jalbevan/passiosdk/q7", 4);
         $jacocoData = probes;
      }

      return probes;
   }
}
