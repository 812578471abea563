/*
 * Receives one non-null text message on each onMessage call.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MessageListener {
   @Nullable
   void onMessage(@NotNull String message);
}
