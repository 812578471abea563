/*
 * Keeps the Android camera permission name in a one-element array for calls that take permissions
 * as a String array.
 */
package ai.jalbevan.passiosdk;

import org.jacoco.agent.rt.internal_3570298.Offline;
import org.jetbrains.annotations.NotNull;

public final class PermissionConstants {
   @NotNull
   public static final String[] CAMERA_PERMISSIONS;
   private static transient boolean[] $jacocoData;

   static {
      // Filled once during class initialization; final fixes the array reference, not the element
      // inside it.
      boolean[] probes = $jacocoInit();
      CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};
      probes[0] = true;
   }

   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(-5565171712496602423L, "ai/jalbevan/passiosdk/w2", 1);
         $jacocoData = probes;
      }

      return probes;
   }
}
