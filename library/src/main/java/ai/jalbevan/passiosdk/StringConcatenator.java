/*
 * Builds one string from two strings with a char, an int and a char between them, appended in
 * argument order through a StringBuilder.
 */
package ai.jalbevan.passiosdk;

import org.jacoco.agent.rt.internal_3570298.Offline;

public final class StringConcatenator {
   private static transient boolean[] $jacocoData;

   /**
    * Example: ("size", '[', 3, ']', "kg") returns size[3]kg; the int is written in decimal, and a
    * null string adds the text null.
    */
   public static String concatenate(String first, char item1, int item2, char item3, String second) {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
      StringBuilder builder = new StringBuilder();
      probes[1] = true;
      builder.append(first);
      probes[2] = true;
      builder.append(item1);
      probes[3] = true;
      builder.append(item2);
      probes[4] = true;
      builder.append(item3);
      probes[5] = true;
      builder.append(second);
      probes[6] = true;
      String result = builder.toString();
      probes[7] = true;
      return result;
   }

   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(1026846049803437233L, "ai/jalbevan/passiosdk/q2", 8);
         $jacocoData = probes;
      }

      return probes;
   }
}
