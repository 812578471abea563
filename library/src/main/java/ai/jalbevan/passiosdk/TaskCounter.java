/*
 * Counts started and completed tasks under one lock and reports whether the two counts differ;
 * nothing here changes them.
 */
package ai.jalbevan.passiosdk;

import org.jacoco.agent.rt.internal_3570298.Offline;

public final class TaskCounter {
   public final Object lock;

   public int started;

   public int completed;

   private static transient boolean[] $jacocoData;

   public TaskCounter() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
      probes[1] = true;
      this.lock = new Object();
      this.completed = 0;
      this.started = 0;
      probes[2] = true;
   }

   public final boolean hasPending() {
      boolean[] probes = $jacocoInit();
      boolean pending;
      // Reading both counts inside the lock gives one consistent pair, provided writers also
      // synchronize on lock.
      synchronized (this.lock) {
         probes[3] = true;
         // Started 3 and completed 2 gives true; 3 and 3 gives false; completed above started also
         // gives true.
         if (this.started != this.completed) {
            pending = true;
            probes[4] = true;
         } else {
            pending = false;
            probes[5] = true;
         }
      }

      probes[6] = true;
      return pending;
   }

   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(4907492640263847549L, "ai/jalbevan/passiosdk/r4", 8);
         $jacocoData = probes;
      }

      return probes;
   }
}
