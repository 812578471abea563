/*
 * Adds the free space in the current heap to the room the heap may still grow into, using
 * java.lang.Runtime.
 */
package ai.jalbevan.passiosdk;

import org.jacoco.agent.rt.internal_3570298.Offline;

public final class MemoryUtils {
   private static transient boolean[] $jacocoData;

   /** Collects garbage, then returns the bytes the heap can still provide. */
   public static long getAvailableMemory() {
      boolean[] probes = $jacocoInit();
      Runtime runtime = Runtime.getRuntime();
      probes[0] = true;
      // gc() is only a request, so repeated calls can return different figures.
      runtime.gc();
      probes[1] = true;
      long unallocated = runtime.maxMemory() - runtime.totalMemory();
      // Example: with max 512 MB, total 256 MB and free 100 MB, unallocated is 256 MB, and the
      // result is 356 MB.
      long available = runtime.freeMemory() + unallocated;
      probes[2] = true;
      return available;
   }

   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(-3078882244525074218L, "ai/jalbevan/passiosdk/s1", 3);
         $jacocoData = probes;
      }

      return probes;
   }
}
