/*
 * Sorts Kotlin Pairs on their Float second values with Kotlin's compareValues, passing the
 * arguments in reverse.
 */
package ai.jalbevan.passiosdk;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import org.jacoco.agent.rt.internal_3570298.Offline;

/** Orders pairs by their second value, largest first. */
public final class PairSecondFloatComparator<T> implements Comparator<Pair<? extends T, ? extends Float>> {
   private static transient boolean[] $jacocoData;

   public PairSecondFloatComparator() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   @Override
   public final int compare(Pair<? extends T, ? extends Float> left, Pair<? extends T, ? extends Float> right) {
      boolean[] probes = $jacocoInit();
      probes[1] = true;
      // Swapping right and left reverses the order: for seconds 0.2 and 0.9, compareValues(0.9,
      // 0.2) > 0, so 0.9 sorts first. A null second sorts last, and Float NaN, which ranks above
      // every number, sorts first.
      int result = ComparisonsKt.compareValues(right.getSecond(), left.getSecond());
      probes[2] = true;
      return result;
   }

   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(-6424938774286765061L, "ai/jalbevan/passiosdk/r0", 3);
         $jacocoData = probes;
      }

      return probes;
   }
}
