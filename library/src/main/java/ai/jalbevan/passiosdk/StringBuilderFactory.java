/*
 * Starts a new StringBuilder seeded with a given string and returns it so callers can keep
 * appending.
 */
package ai.jalbevan.passiosdk;

import org.jacoco.agent.rt.internal_3570298.Offline;

public final class StringBuilderFactory {
   private static transient boolean[] $jacocoData;

   public static StringBuilder create(String initialValue) {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
      StringBuilder builder = new StringBuilder();
      probes[1] = true;
      // append returns the same builder, so result is builder; create("ab") yields a builder
      // holding ab, and a null argument appends the text null.
      StringBuilder result = builder.append(initialValue);
      probes[2] = true;
      return result;
   }

   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(-261568280662124596L, "ai/jalbevan/passiosdk/v2", 3);
         $jacocoData = probes;
      }

      return probes;
   }
}
