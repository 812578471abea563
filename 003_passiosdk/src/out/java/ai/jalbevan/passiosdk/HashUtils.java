/*
 * Mixes a string key's hash into a running result by a multiplier, marking JaCoCo coverage flags
 * as it runs.
 */
package ai.jalbevan.passiosdk;

import org.jacoco.agent.rt.internal_3570298.Offline;

public final class HashUtils {
   private static transient boolean[] $jacocoData;

   /**
    * Key hash 5, result 2 and prime 31 give (5 + 2) * 31 = 217; int overflow wraps silently, and a
    * null key throws NullPointerException.
    */
   public static int combineHash(String key, int result, int prime) {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
      int combined = (key.hashCode() + result) * prime;
      probes[1] = true;
      return combined;
   }

   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(-2290790803544634642L, "ai/jalbevan/passiosdk/z0", 2);
         $jacocoData = probes;
      }

      return probes;
   }
}
