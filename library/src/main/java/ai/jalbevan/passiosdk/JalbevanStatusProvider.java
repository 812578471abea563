/*
 * Supplies JalbevanStatus values from an Android Context: a default, one for a current version,
 * one for a target version, and a setter that takes an untyped ArrayList with a version.
 */
package ai.jalbevan.passiosdk;

import ai.jalbevan.passiosdk.core.config.JalbevanStatus;

import android.content.Context;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface JalbevanStatusProvider {
   @NotNull
   JalbevanStatus getDefaultStatus(@NotNull Context ctx);

   @NotNull
   JalbevanStatus getStatus(@NotNull Context ctx, int currentVersion);

   @NotNull
   JalbevanStatus getStatusFor(@NotNull Context ctx, int targetVersion);

   void setStatuses(@NotNull Context ctx, int version, @NotNull ArrayList statuses);
}
