/*
 * Exposes one shared node with a fixed name and a null parent, recording JaCoCo flags as its
 * members run.
 */
package ai.jalbevan.passiosdk;

import org.jacoco.agent.rt.internal_3570298.Offline;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton node named "jalbevan_metadata" that has no parent.
 */
public final class MetadataModule implements TreeNode {
   /**
    * Assigned once in the static block; because the constructor is public, other instances can
    * exist, but this is the shared one.
    */
   @NotNull
   public static final MetadataModule INSTANCE;
   private static transient boolean[] $jacocoData;

   static {
      boolean[] probes = $jacocoInit();
      INSTANCE = new MetadataModule();
      probes[1] = true;
   }

   public MetadataModule() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   @Override
   @NotNull
   public final String getName() {
      $jacocoInit()[2] = true;
      String name = "jalbevan_metadata";
      return name;
   }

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
    * Fetches the flag array only while the cached field is null, then returns the cached array on
    * later calls.
    */
   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(-195954336626190628L, "ai/jalbevan/passiosdk/s7", 5);
         $jacocoData = probes;
      }

      return probes;
   }
}
