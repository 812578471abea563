/*
 * Holds one food's nutrient values, which are stated for a reference weight, along with the
 * serving units and sizes a user can pick, and scales each nutrient to the chosen serving. Two
 * internal constructors fill it, one from a FoodItemDataResult and one from a FoodItemJson. Both
 * start from the defaults set in init, replace the serving lists, and store raw numbers into the
 * nutrient properties through toUnitMassAndSet, which takes each unit from unitMap. The selection
 * is changed through setServingSize or the two setSelectedAmount methods, and computedWeight turns
 * it into grams. Each total method multiplies a stored nutrient by computedWeight over
 * referenceWeight.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.FoodItemJson
import ai.jalbevan.passiosdk.MeasureJson
import ai.jalbevan.passiosdk.MeasurementJson
import ai.jalbevan.passiosdk.PasLog
import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.KiloCalories
import ai.jalbevan.passiosdk.passiofood.data.measurement.Micrograms
import ai.jalbevan.passiosdk.passiofood.data.measurement.Milligrams
import ai.jalbevan.passiosdk.passiofood.data.measurement.Milliliters
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitEnergy
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.internal.FoodItemDataResult

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.reflect.KMutableProperty0

/**
 * Equality and hashCode of this data class come only from jalbevanID and name, so two items with
 * the same id and name compare equal whatever their nutrients or selection.
 */
data class JalbevanFoodItemData(
    var jalbevanID: String = "",
    var name: String = ""
) : Cloneable {
    var selectedUnit: String = ""
    /**
     * Has no initializer, so the init block must assign it; every constructor leaves it equal to
     * the quantity of the first serving size.
     */
    var selectedQuantity: Double

    /**
     * Weight the stored nutrient values refer to; every total divides by its gram value. It stays
     * at 0 g unless a constructor sets it.
     */
    var referenceWeight = UnitMass(Grams, 0.0)

    var fat: UnitMass? = null

    var satFat: UnitMass? = null
    var monounsaturatedFat: UnitMass? = null
    var polyunsaturatedFat: UnitMass? = null
    var proteins: UnitMass? = null
    var carbs: UnitMass? = null
    var calories: UnitEnergy? = null
    var cholesterol: UnitMass? = null
    var sodium: UnitMass? = null
    var fibers: UnitMass? = null
    var transFat: UnitMass? = null
    var sugars: UnitMass? = null
    var sugarsAdded: UnitMass? = null
    var alcohol: UnitMass? = null
    var iron: UnitMass? = null
    var vitaminC: UnitMass? = null
    /**
     * Kept as a bare Double without a unit, so it is scaled by the Double overload of
     * scaleValueByAmount, which also rounds to two decimals.
     */
    var vitaminA: Double? = null
    var vitaminD: UnitMass? = null
    var vitaminB6: UnitMass? = null
    var vitaminB12: UnitMass? = null
    var vitaminB12Added: UnitMass? = null
    var vitaminE: UnitMass? = null
    var vitaminEAdded: UnitMass? = null
    var iodine: UnitMass? = null
    var calcium: UnitMass? = null
    var potassium: UnitMass? = null
    var magnesium: UnitMass? = null
    var phosphorus: UnitMass? = null
    var sugarAlcohol: UnitMass? = null
    /**
     * Name of the built-in 1 g serving unit; every constructor leaves a unit with this name in
     * servingUnits.
     */
    private val gramName = "gram"

    /**
     * Maps each bound property reference to the unit that toUnitMassAndSet attaches to a raw
     * number stored there. A property missing from this map makes toUnitMassAndSet throw on its
     * !!; calories and vitaminA are absent and are assigned directly instead.
     */
    private val unitMap = mutableMapOf(
        ::fat to Grams,
        ::proteins to Grams,
        ::carbs to Grams,
        ::cholesterol to Grams,
        ::sodium to Grams,
        ::fibers to Grams,
        ::iron to Milligrams,
        ::vitaminC to Grams,
        ::calcium to Grams,
        ::potassium to Grams,
        ::satFat to Grams,
        ::monounsaturatedFat to Grams,
        ::polyunsaturatedFat to Grams,
        ::transFat to Milligrams,
        ::alcohol to Milligrams,
        ::sugars to Grams,
        ::sugarsAdded to Milligrams,
        ::vitaminD to Grams,
        ::sugarAlcohol to Micrograms,
        ::vitaminB12Added to Micrograms,
        ::vitaminB12 to Milligrams,
        ::vitaminB6 to Milligrams,
        ::vitaminE to Milligrams,
        ::vitaminEAdded to Milligrams,
        ::magnesium to Milligrams,
        ::phosphorus to Micrograms,
        ::iodine to Grams
    )

    /**
     * Pairs of quantity and unit name offered to the user; the first entry decides the initial
     * selection.
     */
    var servingSizes: List<JalbevanServingSize>
    /**
     * Unit names with the weight of one unit; computedWeight and the selection setters look units
     * up here by name.
     */
    var servingUnits: List<JalbevanServingUnit>
    var entityType = JalbevanIDEntityType.item
    var children: List<JalbevanAlternative>? = null
    var siblings: List<JalbevanAlternative>? = null
    var parents: List<JalbevanAlternative>? = null
    var foodOrigins: List<JalbevanFoodOrigin>? = null
    var barcode: String? = null
    var ingredientsDescription: String? = null
    var tags: List<String>? = null

    private val format = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))

    /**
     * Runs before any secondary constructor body, giving a 1 g gram unit and a selected 100 gram
     * serving size; both secondary constructors then read or replace these lists.
     */
    init {
        servingUnits = listOf(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))
        servingSizes = listOf(JalbevanServingSize(100.0, gramName))
        selectedUnit = servingSizes.first().unitName
        selectedQuantity = servingSizes.first().quantity
    }


    /**
     * Builds the item from a FoodItemDataResult plus its related alternatives, and can put a
     * preselected quantity and unit first so that they become the selection.
     */
    internal constructor(
        foodItemDataResult: FoodItemDataResult,
        children: List<JalbevanAlternative>?,
        siblings: List<JalbevanAlternative>?,
        parents: List<JalbevanAlternative>?,
        preselectedQuantity: Double? = null,
        preselectedUnit: String? = null
    ) : this(foodItemDataResult.id, foodItemDataResult.name) {
        this.entityType = JalbevanIDEntityType.item
        this.children = children
        this.siblings = siblings
        this.parents = parents
        // Falls back to the gram unit when the result has no units. The check below appends gram
        // when it is missing, so servingUnits is never empty and first() further down cannot
        // throw.
        this.servingUnits = foodItemDataResult.jalbevanServingUnits
            ?: listOf(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))
        //make sure we have default gram included
        if (!servingUnits.any { it.unitName == gramName }) {
            servingUnits =
                servingUnits.toMutableList().also {
                    it.add(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))
                }
        }
        // Used only when both parts are given; a quantity without a unit, or a unit without a
        // quantity, is ignored.
        val userLastServingSize = if (preselectedQuantity != null && preselectedUnit != null) {
            JalbevanServingSize(preselectedQuantity, preselectedUnit)
        } else null
        // A set, so sizes equal under JalbevanServingSize's equals are kept once, in insertion
        // order. The preselection comes first, then the result's sizes, or one of the first
        // serving unit when the result has none.
        val mergedServingSizes = mutableSetOf<JalbevanServingSize>().also {
            if (userLastServingSize != null) {
                it.add(userLastServingSize)
            }
            if (foodItemDataResult.jalbevanServingSizes != null) {
                it.addAll(foodItemDataResult.jalbevanServingSizes)
            } else {
                it.add(JalbevanServingSize(1.0, servingUnits.first().unitName))
            }
        }
        // Appends the init default of 100 gram after the merged sizes. Example: preselected 2
        // slice and result sizes [1 slice] give [2 slice, 1 slice, 100 gram], which selects 2
        // slice.
        this.servingSizes = mergedServingSizes.toList() + this.servingSizes
        // Must run after servingSizes is replaced, otherwise the selection would stay on the init
        // default.
        this.selectedUnit = servingSizes.first().unitName
        this.selectedQuantity = servingSizes.first().quantity
        // Without nutrition values every nutrient stays null and referenceWeight stays 0 g.
        foodItemDataResult.nutritionValuesResult?.let { nutritionValuesResult ->
            referenceWeight = UnitMass(Grams, nutritionValuesResult.referenceWeight)
            // Each call stores the number with the unit from unitMap, or sets the property to null
            // when the value is absent.
            nutritionValuesResult.fat.toUnitMassAndSet(::fat)
            nutritionValuesResult.protein.toUnitMassAndSet(::proteins)
            nutritionValuesResult.carbs.toUnitMassAndSet(::carbs)
            // Calories and vitaminA are not in unitMap, so they are assigned directly.
            calories = nutritionValuesResult.cal.toKcal()
            nutritionValuesResult.cholesterol.toUnitMassAndSet(::cholesterol)
            nutritionValuesResult.sodium.toUnitMassAndSet(::sodium)
            nutritionValuesResult.fiber.toUnitMassAndSet(::fibers)
            nutritionValuesResult.iron.toUnitMassAndSet(::iron)
            nutritionValuesResult.vitaminC.toUnitMassAndSet(::vitaminC)
            vitaminA = nutritionValuesResult.vitaminA
            nutritionValuesResult.calcium.toUnitMassAndSet(::calcium)
            nutritionValuesResult.potassium.toUnitMassAndSet(::potassium)
            nutritionValuesResult.satFat.toUnitMassAndSet(::satFat)
            nutritionValuesResult.monoSatFat.toUnitMassAndSet(::monounsaturatedFat)
            nutritionValuesResult.polySatFat.toUnitMassAndSet(::polyunsaturatedFat)
            nutritionValuesResult.transFat.toUnitMassAndSet(::transFat)
            nutritionValuesResult.alcohol.toUnitMassAndSet(::alcohol)
            nutritionValuesResult.sugars.toUnitMassAndSet(::sugars)
            nutritionValuesResult.sugarAdded.toUnitMassAndSet(::sugarsAdded)
            nutritionValuesResult.vitaminD.toUnitMassAndSet(::vitaminD)
            nutritionValuesResult.sugarAlcohol.toUnitMassAndSet(::sugarAlcohol)
            nutritionValuesResult.vitaminB12Added.toUnitMassAndSet(::vitaminB12Added)
            nutritionValuesResult.vitaminB12.toUnitMassAndSet(::vitaminB12)
            nutritionValuesResult.vitaminB6.toUnitMassAndSet(::vitaminB6)
            nutritionValuesResult.vitaminE.toUnitMassAndSet(::vitaminE)
            nutritionValuesResult.vitaminEAdded.toUnitMassAndSet(::vitaminEAdded)
            nutritionValuesResult.magnesium.toUnitMassAndSet(::magnesium)
            nutritionValuesResult.phosphorus.toUnitMassAndSet(::phosphorus)
            nutritionValuesResult.iodine.toUnitMassAndSet(::iodine)
        }
        // These origins are what isOpenFood and getOpenFoodLicense search.
        this.foodOrigins = foodItemDataResult.origins
        this.barcode = foodItemDataResult.productReference
    }

    /**
     * Takes jalbevanID from branded.unit and name from the JSON name, each empty when null.
     * Serving data come from portions, and nutrient amounts are read against a fixed 100 g
     * reference.
     */
    internal constructor(responseIngredient: FoodItemJson) : this(
        responseIngredient.branded.unit ?: "",
        responseIngredient.name ?: ""
    ) {
        barcode = responseIngredient.branded.unit
        // Every origin gets the same licenseCopy taken from the item itself.
        foodOrigins =
            responseIngredient.origin?.map { JalbevanFoodOrigin(it.id, it.source, responseIngredient.licenseCopy) }
        // These locals shadow the properties until they are assigned below.
        val servingSizes = mutableListOf<JalbevanServingSize>()
        val servingUnits = mutableListOf<JalbevanServingUnit>()

        // A portion that lacks a name, a needed quantity or a weight in a known unit is skipped
        // whole.
        responseIngredient.portions?.forEach { portion ->
            val sizeAndUnit = getServingSizeAndUnit(portion)
            if (sizeAndUnit != null) {
                servingSizes.addAll(sizeAndUnit.first)
                servingUnits.add(sizeAndUnit.second)
            }
        }

        // The gram entries go last, so the first size taken from the portions is selected, or 100
        // gram when no portion gave a size.
        servingSizes.add(JalbevanServingSize(100.0, gramName))
        servingUnits.add(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))
        this.servingSizes = servingSizes
        this.selectedQuantity = servingSizes.first().quantity
        this.selectedUnit = this.servingSizes.first().unitName
        this.servingUnits = servingUnits
        // Nutrient amounts from this JSON count as values for 100 g, the weight every total is
        // scaled from.
        referenceWeight = UnitMass(Grams, 100.0)
        ingredientsDescription = responseIngredient.branded.name
        tags = responseIngredient.tags
        // A missing timestamp becomes 0, which matches no id below and falls through to the name
        // lookup. Each branch assigns its property, so a later entry for the same property
        // overwrites an earlier one.
        responseIngredient.nutrients?.forEach { nutrient ->
            // Known nutrient ids first, otherwise fall back to the nutrient's short name
            when ((nutrient.timestamp ?: 0).toLong()) {
                1603211196544L -> nutrient.amount.toUnitMassAndSet(::fat)
                1603211196545L -> nutrient.amount.toUnitMassAndSet(::proteins)
                1603211196546L -> nutrient.amount.toUnitMassAndSet(::carbs)
                1603211196548L -> calories = nutrient.amount.toKcal()
                1603211196571L -> nutrient.amount.toUnitMassAndSet(::fibers)
                1603211196679L -> nutrient.amount.toUnitMassAndSet(::vitaminC)
                1603211196678L -> nutrient.amount.toUnitMassAndSet(::calcium)
                1603211196677L -> nutrient.amount.toUnitMassAndSet(::potassium)
                1603211196583L -> nutrient.amount.toUnitMassAndSet(::cholesterol)
                1603211196751L -> nutrient.amount.toUnitMassAndSet(::sodium)
                1603211196577L -> nutrient.amount.toUnitMassAndSet(::sugars)
                1603211196579L -> nutrient.amount.toUnitMassAndSet(::satFat)
                1603211196582L -> nutrient.amount.toUnitMassAndSet(::transFat)
                1603211196594L -> vitaminA = nutrient.amount
                1603211196626L -> nutrient.amount.toUnitMassAndSet(::vitaminB12Added)
                1603211196604L -> nutrient.amount.toUnitMassAndSet(::vitaminB6)
                1603211196631L -> nutrient.amount.toUnitMassAndSet(::vitaminB12)
                1603211196634L -> nutrient.amount.toUnitMassAndSet(::magnesium)
                1603211196580L -> nutrient.amount.toUnitMassAndSet(::magnesium)
                1603211196581L -> nutrient.amount.toUnitMassAndSet(::phosphorus)
                else -> {
                    // A null shortName returns from this lambda only, skipping just this nutrient;
                    // a name not listed matches no branch and changes nothing.
                    when (nutrient.nutrient?.shortName ?: return@forEach) {
                        "cholesterol" -> nutrient.amount.toUnitMassAndSet(::cholesterol)
                        "sodium" -> nutrient.amount.toUnitMassAndSet(::sodium)
                        "fibers" -> nutrient.amount.toUnitMassAndSet(::fibers)
                        "satFat" -> nutrient.amount.toUnitMassAndSet(::satFat)
                        "fat" -> nutrient.amount.toUnitMassAndSet(::fat)
                        "protein" -> nutrient.amount.toUnitMassAndSet(::proteins)
                        "carbs" -> nutrient.amount.toUnitMassAndSet(::carbs)
                        "calories" -> calories = nutrient.amount.toKcal()
                        "transFat" -> nutrient.amount.toUnitMassAndSet(::transFat)
                        "potassium" -> nutrient.amount.toUnitMassAndSet(::potassium)
                        "monounsaturatedFat" -> nutrient.amount.toUnitMassAndSet(::monounsaturatedFat)
                        "polyunsaturatedFat" -> nutrient.amount.toUnitMassAndSet(::polyunsaturatedFat)
                        "sugarTotal" -> nutrient.amount.toUnitMassAndSet(::sugars)
                        "sugarsAdded" -> nutrient.amount.toUnitMassAndSet(::sugarsAdded)
                        "alcohol" -> nutrient.amount.toUnitMassAndSet(::alcohol)
                        "iron" -> nutrient.amount.toUnitMassAndSet(::iron)
                        "vitaminC" -> nutrient.amount.toUnitMassAndSet(::vitaminC)
                        "vitaminA" -> vitaminA = nutrient.amount
                        "vitaminD" -> nutrient.amount.toUnitMassAndSet(::vitaminD)
                        "vitaminB6" -> nutrient.amount.toUnitMassAndSet(::vitaminB6)
                        "vitaminB12" -> nutrient.amount.toUnitMassAndSet(::vitaminB12)
                        "vitaminB12Added" -> nutrient.amount.toUnitMassAndSet(::vitaminB12Added)
                        "vitaminE" -> nutrient.amount.toUnitMassAndSet(::vitaminE)
                        "vitaminEAdded" -> nutrient.amount.toUnitMassAndSet(::vitaminEAdded)
                        "calcium" -> nutrient.amount.toUnitMassAndSet(::calcium)
                        "magnesium" -> nutrient.amount.toUnitMassAndSet(::magnesium)
                        "phosphorus" -> nutrient.amount.toUnitMassAndSet(::phosphorus)
                        "iodine" -> nutrient.amount.toUnitMassAndSet(::iodine)
                        "sugarAlcohol" -> nutrient.amount.toUnitMassAndSet(::sugarAlcohol)
                    }
                }
            }
        }
    }

    /**
     * Maps the weight's unit text to grams or milliliters, with a missing value becoming 0.0. Any
     * other unit, null included, is logged and yields null, which makes getServingSizeAndUnit drop
     * the portion.
     */
    private fun MeasurementJson.toUnitMass(): UnitMass? {
        return when (val u = unit) {
            "G", "GR", "gr", "g" -> {
                UnitMass(Grams, value ?: 0.0)
            }
            "ML", "ml" -> {
                UnitMass(Milliliters, value ?: 0.0)
            }
            else -> {
                PasLog.error("JalbevanFoodItemData", "Unknown unit of weight: $u")
                null
            }
        }
    }

    /**
     * The factor is computedWeight grams over referenceWeight grams, applied through times.
     * Example: a 240 g cup with quantity 0.5 gives 120 g; with a referenceWeight of 100 g the
     * factor is 1.2, so 10 g of fat becomes 12 g. A null property gives null.
     */
    private fun scaleValueByAmount(field: KMutableProperty0<UnitMass?>): UnitMass? {
        return field.get()?.times(computedWeight().gramsValue() / referenceWeight.gramsValue())
    }

    /**
     * Uses the same factor for energy; null calories give null.
     */
    private fun scaleValueByAmount(unitEnergy: UnitEnergy?): UnitEnergy? {
        return unitEnergy?.times(computedWeight().gramsValue() / referenceWeight.gramsValue())
    }

    /**
     * This variant has no unit: it multiplies, then rounds to at most two decimals by formatting
     * and parsing back. Example: factor 2.0 times 1.234 gives 2.468, formatted as 2.47 and
     * returned as 2.47.
     */
    private fun scaleValueByAmount(value: Double?): Double? {
        val doubleValue = value ?: return null
        return format.format(computedWeight().gramsValue() / referenceWeight.gramsValue() * doubleValue).toDouble()
    }

    /**
     * Stores this number in the given property with the unit unitMap lists for it, or clears the
     * property when the number is null.
     */
    private fun Double?.toUnitMassAndSet(key: KMutableProperty0<UnitMass?>) {
        if (this == null) {
            key.set(null)
            return
        }
        val default = unitMap[key]!!
        key.set(UnitMass(default, this))
    }

    /**
     * Turns one portion into its serving sizes and unit. Suggested quantities, when present, each
     * become a size and the single quantity is ignored; otherwise the quantity must exist.
     * Example: name cup, suggestedQuantities [1, 2] and weight 240 G give sizes 1 cup and 2 cup
     * plus a cup unit of 240 g.
     */
    private fun getServingSizeAndUnit(portion: MeasureJson): Pair<List<JalbevanServingSize>, JalbevanServingUnit>? {
        val servingSizes = mutableListOf<JalbevanServingSize>()
        val servingUnitName = portion.name ?: return null
        portion.suggestedQuantities?.let { quantities ->
            servingSizes.addAll(
                quantities.map { JalbevanServingSize(it.toDouble(), servingUnitName) }
            )
        }
        if (portion.suggestedQuantities == null) {
            val servingSize = portion.quantity?.let { JalbevanServingSize(it, servingUnitName) } ?: return null
            servingSizes.add(servingSize)
        }
        val unitMass = portion.weight?.toUnitMass() ?: return null
        val servingUnit = JalbevanServingUnit(servingUnitName, unitMass)
        return Pair(servingSizes, servingUnit)
    }

    /**
     * Finds the selected unit by name and multiplies its weight in grams by selectedQuantity; for
     * example, 2 slices of 30 g give 60 g. An unknown selectedUnit yields 0 g, which makes the
     * scaling factor for every total 0.
     */
    fun computedWeight(): UnitMass {
        return servingUnits.firstOrNull { it.unitName == selectedUnit }
            ?.let { UnitMass(Grams, selectedQuantity.times(it.weight.gramsValue())) }
            ?: UnitMass(Grams, 0.0)
    }

    /**
     * Changes the selection only when the unit exists in servingUnits; otherwise it returns false
     * and leaves both unit and quantity as they were. The quantity itself is not checked.
     */
    fun setServingSize(unit: String, quantity: Double): Boolean {
        servingUnits.firstOrNull { it.unitName == unit } ?: return false
        selectedQuantity = quantity
        selectedUnit = unit
        return true
    }

    /**
     * Each total is computed on every call, not stored, so reading it after a selection change
     * reflects the new serving.
     */
    fun totalFat() = scaleValueByAmount(::fat)
    fun totalCalories() = scaleValueByAmount(calories)
    fun totalProtein() = scaleValueByAmount(::proteins)
    fun totalCarbs() = scaleValueByAmount(::carbs)
    fun totalSatFat() = scaleValueByAmount(::satFat)
    fun totalMonounsaturatedFat() = scaleValueByAmount(::monounsaturatedFat)
    fun totalPolyunsaturatedFat() = scaleValueByAmount(::polyunsaturatedFat)
    fun totalCholesterol() = scaleValueByAmount(::cholesterol)
    fun totalSodium() = scaleValueByAmount(::sodium)
    fun totalFibers() = scaleValueByAmount(::fibers)
    fun totalTransFat() = scaleValueByAmount(::transFat)
    fun totalSugars() = scaleValueByAmount(::sugars)
    fun totalSugarsAdded() = scaleValueByAmount(::sugarsAdded)
    fun totalAlcohol() = scaleValueByAmount(::alcohol)
    fun totalIron() = scaleValueByAmount(::iron)
    fun totalVitaminC() = scaleValueByAmount(::vitaminC)
    fun totalVitaminA() = scaleValueByAmount(vitaminA)
    fun totalVitaminD() = scaleValueByAmount(::vitaminD)
    fun totalVitaminB6() = scaleValueByAmount(::vitaminB6)
    fun totalVitaminB12() = scaleValueByAmount(::vitaminB12)
    fun totalCalcium() = scaleValueByAmount(::calcium)
    fun totalPotassium() = scaleValueByAmount(::potassium)
    fun totalMagnesium() = scaleValueByAmount(::magnesium)
    fun totalPhosphorus() = scaleValueByAmount(::phosphorus)
    fun totalSugarAlcohol() = scaleValueByAmount(::sugarAlcohol)
    fun totalVitaminB12Added() = scaleValueByAmount(::vitaminB12Added)
    fun totalVitaminE() = scaleValueByAmount(::vitaminE)
    fun totalVitaminEAdded() = scaleValueByAmount(::vitaminEAdded)
    fun totalIodine() = scaleValueByAmount(::iodine)

    /**
     * Works like setServingSize but keeps the current quantity, so the weight follows the unit: 2
     * slices of 30 g switched to a 240 g cup become 480 g.
     */
    fun setSelectedAmountLabel(amountLabel: String): Boolean {
        servingUnits.firstOrNull { it.unitName == amountLabel } ?: return false
        selectedUnit = amountLabel
        return true
    }

    /**
     * There is no validation, so any value, zero or negative included, goes straight into
     * computedWeight.
     */
    fun setSelectedAmountNumber(amountNumber: Double) {
        this.selectedQuantity = amountNumber
    }

    /**
     * True when any origin has the source openfood; a null origin list gives false.
     */
    fun isOpenFood(): Boolean {
        return foodOrigins?.firstOrNull { it.source == "openfood" } != null
    }

    /**
     * Returns the license text of the first openfood origin, or null when there is no such origin
     * or no origins are set.
     */
    fun getOpenFoodLicense(): String? {
        return foodOrigins?.firstOrNull { it.source == "openfood" }?.licenseCopy
    }

    /**
     * Builds a fresh instance through the primary constructor, so init runs first, then overwrites
     * every property with this item's value; jalbevanID and name pass through the constructor.
     */
    internal fun deepCopy() = JalbevanFoodItemData(jalbevanID, name).also {
        it.selectedUnit = selectedUnit
        it.selectedQuantity = selectedQuantity
        it.referenceWeight = referenceWeight
        it.fat = fat
        it.satFat = satFat
        it.monounsaturatedFat = monounsaturatedFat
        it.polyunsaturatedFat = polyunsaturatedFat
        it.proteins = proteins
        it.carbs = carbs
        it.calories = calories
        it.cholesterol = cholesterol
        it.sodium = sodium
        it.fibers = fibers
        it.transFat = transFat
        it.sugars = sugars
        it.sugarsAdded = sugarsAdded
        it.alcohol = alcohol
        it.iron = iron
        it.vitaminC = vitaminC
        it.vitaminA = vitaminA
        it.vitaminD = vitaminD
        it.vitaminB6 = vitaminB6
        it.vitaminB12 = vitaminB12
        it.vitaminB12Added = vitaminB12Added
        it.vitaminE = vitaminE
        it.vitaminEAdded = vitaminEAdded
        it.iodine = iodine
        it.calcium = calcium
        it.potassium = potassium
        it.magnesium = magnesium
        it.phosphorus = phosphorus
        it.sugarAlcohol = sugarAlcohol
        it.servingSizes = servingSizes
        it.servingUnits = servingUnits
        it.entityType = entityType
        it.children = children
        it.siblings = siblings
        it.parents = parents
        it.foodOrigins = foodOrigins
        it.barcode = barcode
        it.ingredientsDescription = ingredientsDescription
        it.tags = tags
    }

    /**
     * Delegates to Object.clone, which is allowed because the class implements Cloneable. It
     * copies field by field, so the clone refers to the same lists and measurement objects.
     */
    public override fun clone(): Any {
        return super.clone()
    }
}

/**
 * Wraps a non-null number as kilocalories; null stays null.
 */
internal fun Double?.toKcal() = this?.let { UnitEnergy(KiloCalories, it) }
