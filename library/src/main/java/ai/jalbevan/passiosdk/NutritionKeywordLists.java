/*
 * Supplies French keyword lists for nutrition-label fields, one list per nutrient through the
 * NutrientLabelKeywords methods, plus one static getter outside that interface. Each getter builds
 * a new Kotlin list on every call and sets its JaCoCo flag just before returning.
 */
package ai.jalbevan.passiosdk;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jacoco.agent.rt.internal_3570298.Offline;
import org.jetbrains.annotations.NotNull;

public final class NutritionKeywordLists implements NutrientLabelKeywords {
   private static transient boolean[] $jacocoData;

   /**
    * Holds no state; the constructor only marks flag 0.
    */
   public NutritionKeywordLists() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   /**
    * Static, unlike the other getters, so it needs no instance and is not part of the interface
    * contract.
    */
   @NotNull
   public static List getNutritionLabel() {
      boolean[] probes = $jacocoInit();
      // listOf with one element yields a fixed single-element list, so callers cannot add to it.
      List keywords = CollectionsKt.listOf("valeur nutritive");
      probes[1] = true;
      return keywords;
   }

   @Override
   @NotNull
   public final List<String> getServingSizeKeywords() {
      boolean[] probes = $jacocoInit();
      List<String> keywords = CollectionsKt.listOf("pour");
      probes[2] = true;
      return keywords;
   }

   @Override
   @NotNull
   public final List<String> getCaloriesKeywords() {
      boolean[] probes = $jacocoInit();
      List<String> keywords = CollectionsKt.listOf("calories");
      probes[3] = true;
      return keywords;
   }

   @Override
   @NotNull
   public final List<String> getFatKeywords() {
      boolean[] probes = $jacocoInit();
      probes[4] = true;
      // The vararg form returns a fixed-size list in argument order: lipides first, then total de
      // lipides.
      List<String> keywords = CollectionsKt.listOf(new String[]{"lipides", "total de lipides"});
      probes[5] = true;
      return keywords;
   }

   @Override
   @NotNull
   public final List<String> getCarbKeywords() {
      boolean[] probes = $jacocoInit();
      List<String> keywords = CollectionsKt.listOf("glucides");
      probes[6] = true;
      return keywords;
   }

   @Override
   @NotNull
   public final List<String> getProteinKeywords() {
      boolean[] probes = $jacocoInit();
      // The unicode escape puts the accented é into the keyword, so the stored text is protéines.
      List<String> keywords = CollectionsKt.listOf("prot\u00e9ines");
      probes[7] = true;
      return keywords;
   }

   @Override
   @NotNull
   public final List<String> getSugarKeywords() {
      boolean[] probes = $jacocoInit();
      List<String> keywords = CollectionsKt.listOf("sucres");
      probes[8] = true;
      return keywords;
   }

   @Override
   @NotNull
   public final List<String> getSugarAlcoholKeywords() {
      boolean[] probes = $jacocoInit();
      List<String> keywords = CollectionsKt.listOf("alcool de sucre");
      probes[9] = true;
      return keywords;
   }

   @Override
   @NotNull
   public final List<String> getTransFatKeywords() {
      boolean[] probes = $jacocoInit();
      probes[10] = true;
      // The bare word trans comes last and also appears inside both earlier phrases, so any text
      // that holds either phrase also contains it.
      List<String> keywords = CollectionsKt.listOf(new String[]{"trans i trans", "trans / trans", "trans"});
      probes[11] = true;
      return keywords;
   }

   @Override
   @NotNull
   public final List<String> getSaturatedFatKeywords() {
      boolean[] probes = $jacocoInit();
      List<String> keywords = CollectionsKt.listOf("satures");
      probes[12] = true;
      return keywords;
   }

   @Override
   @NotNull
   public final List<String> getCholesterolKeywords() {
      boolean[] probes = $jacocoInit();
      List<String> keywords = CollectionsKt.listOf("cholesterol");
      probes[13] = true;
      return keywords;
   }

   /**
    * Requests fourteen flags, one for each probe index used above, 0 through 13.
    */
   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(-8533965286716170488L, "ai/jalbevan/passiosdk/s0", 14);
         $jacocoData = probes;
      }

      return probes;
   }
}
