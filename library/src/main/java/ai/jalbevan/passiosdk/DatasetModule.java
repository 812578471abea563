/*
 * Gives the tree one shared node with a fixed name and a parent lookup that yields null, with
 * JaCoCo flags marking which steps ran.
 */
package ai.jalbevan.passiosdk;

import org.jacoco.agent.rt.internal_3570298.Offline;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton node named "jalbevan_dataset" that sits at the root of the tree.
 */
public final class DatasetModule implements TreeNode {
   /**
    * Built during class initialization; the constructor stays public, so this is the shared
    * instance rather than the only possible one.
    */
   @NotNull
   public static final DatasetModule INSTANCE;
   private static transient boolean[] $jacocoData;

   static {
      boolean[] probes = $jacocoInit();
      INSTANCE = new DatasetModule();
      probes[1] = true;
   }

   public DatasetModule() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   @Override
   @NotNull
   public final String getName() {
      $jacocoInit()[2] = true;
      String name = "jalbevan_dataset";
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
    * Looks up the flag array once and caches it in the static field; the static block calls this
    * before the constructor does.
    */
   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(4964090426931731205L, "ai/jalbevan/passiosdk/r7", 5);
         $jacocoData = probes;
      }

      return probes;
   }
}
