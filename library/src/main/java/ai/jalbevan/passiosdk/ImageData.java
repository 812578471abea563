/*
 * Pairs a byte array with a separately given length; both fields are final, but the array's
 * contents stay writable.
 */
package ai.jalbevan.passiosdk;

import org.jacoco.agent.rt.internal_3570298.Offline;

public final class ImageData {
   public final byte[] bytes;
   public final int length;
   private static transient boolean[] $jacocoData;

   /**
    * Keeps the caller's array itself, not a copy, and never checks length against bytes.length.
    */
   public ImageData(byte[] bytes, int length) {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
      this.bytes = bytes;
      this.length = length;
      probes[1] = true;
   }

   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(497893157707793803L, "ai/jalbevan/passiosdk/y1", 2);
         $jacocoData = probes;
      }

      return probes;
   }
}
