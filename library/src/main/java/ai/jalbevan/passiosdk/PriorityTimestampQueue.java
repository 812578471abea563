/*
 * Groups a Long PriorityQueue, a lock object and a latest value; no methods are declared, so all
 * reads and writes go through the public fields.
 */
package ai.jalbevan.passiosdk;

import java.util.PriorityQueue;

import org.jacoco.agent.rt.internal_3570298.Offline;

public final class PriorityTimestampQueue {
   public final PriorityQueue<Long> queue;

   public final Object lock;

   public long latest;

   private static transient boolean[] $jacocoData;

   public PriorityTimestampQueue() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
      probes[1] = true;
      this.lock = new Object();
      this.latest = 0L;
      probes[2] = true;
      // Natural Long ordering puts the smallest value at the head.
      this.queue = new PriorityQueue<>();
      // Replaces the 0 set above, so every new instance starts with latest at -1.
      this.latest = -1L;
      probes[3] = true;
   }

   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(4299898087568987277L, "ai/jalbevan/passiosdk/u0", 4);
         $jacocoData = probes;
      }

      return probes;
   }
}
