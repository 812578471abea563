/*
 * Holds one food item's identity, serving options and nutrient amounts for a reference weight, and
 * scales those amounts to whatever serving the caller selects. Both internal constructors delegate
 * to the primary one, whose init block installs a 100 gram default that they then replace or
 * extend. Nutrient values come in through toUnitMassAndSet, which takes each field's fixed unit
 * from unitMap, and go out through the total functions, which multiply by computedWeight divided
 * by referenceWeight. The selected unit and quantity are shared mutable state: the setters change
 * them, and every total reads them at the moment it is called.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.LazyConfigJson
import ai.jalbevan.passiosdk.LazyValueJson
import ai.jalbevan.passiosdk.NutritionJson
import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.Micrograms
import ai.jalbevan.passiosdk.passiofood.data.measurement.Milligrams
import ai.jalbevan.passiosdk.passiofood.data.measurement.Milliliters
import ai.jalbevan.passiosdk.passiofood.data.measurement.Unit
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitEnergy
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.internal.FoodItemDataResult

import android.util.Log

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.reflect.KMutableProperty0

/**
 * As a data class, equals, hashCode, toString and copy() use only jalbevanID and name, so two
 * items with different nutrients can compare equal and copy() carries no nutrients or servings;
 * deepCopy carries them.
 */
data class JalbevanFoodItemData(var jalbevanID: String = "", var name: String = "") : Cloneable {
    var selectedUnit: String = ""
    var selectedQuantity = 0.0
    var referenceWeight: UnitMass = UnitMass(Grams, 0.0)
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
     * Name of the unit that the constructors guarantee is always present, with a weight of 1 gram.
     */
    private val gramName = "gram"

    /**
     * Keys are bound references to this instance's own properties, so lookups succeed only with
     * references taken from the same object. Every nullable UnitMass field has an entry, which
     * keeps the non-null assertion in toUnitMassAndSet from failing. Example: a sodium amount of
     * 400.0 becomes UnitMass(Milligrams, 400.0) and a fat amount of 12.0 becomes UnitMass(Grams,
     * 12.0). The unit comes from this table, not from the response.
     */
    private val unitMap: Map<KMutableProperty0<UnitMass?>, Unit> = mutableMapOf(
        this::fat to Grams,
        this::satFat to Grams,
        this::monounsaturatedFat to Grams,
        this::polyunsaturatedFat to Grams,
        this::proteins to Grams,
        this::carbs to Grams,
        this::cholesterol to Milligrams,
        this::sodium to Milligrams,
        this::fibers to Grams,
        this::transFat to Grams,
        this::sugars to Grams,
        this::sugarsAdded to Grams,
        this::alcohol to Grams,
        this::iron to Milligrams,
        this::vitaminC to Milligrams,
        this::vitaminD to Micrograms,
        this::vitaminB6 to Milligrams,
        this::vitaminB12 to Micrograms,
        this::vitaminB12Added to Micrograms,
        this::vitaminE to Milligrams,
        this::vitaminEAdded to Milligrams,
        this::iodine to Micrograms,
        this::calcium to Milligrams,
        this::potassium to Milligrams,
        this::magnesium to Milligrams,
        this::phosphorus to Milligrams,
        this::sugarAlcohol to Grams
    )
    /**
     * These have no initializer, so the init block must assign them before any constructor body
     * runs.
     */
    var servingSizes: List<JalbevanServingSize>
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
     * Runs for every instance, because both secondary constructors delegate to the primary one.
     * Until a constructor overrides them, the item has a single 1 gram unit and a selected serving
     * of 100 gram.
     */
    init {
        /* Fallback if no actual nutrition data is provided. */
        servingUnits = listOf(JalbevanServingUnit("gram", UnitMass(Grams, 1.0)))
        servingSizes = listOf(JalbevanServingSize(100.0, "gram"))

        selectedUnit = servingSizes.first().unitName
        selectedQuantity = servingSizes.first().quantity
    }

    /**
     * Builds the item from a FoodItemDataResult. The preselected quantity and unit take effect
     * only when both are non-null.
     */
    internal constructor(
        foodItemDataResult: FoodItemDataResult,
        children: List<JalbevanAlternative>?,
        siblings: List<JalbevanAlternative>?,
        parents: List<JalbevanAlternative>?,
        preselectedQuantity: Double? = null,
        preselectedUnit: String? = null
    ) : this(
        jalbevanID = foodItemDataResult.id, name = foodItemDataResult.name
    ) {
        entityType = JalbevanIDEntityType.item
        this.children = children
        this.siblings = siblings
        this.parents = parents

        // A null unit list falls back to the gram unit alone. A non-null list is kept as given and
        // checked below.
        servingUnits = foodItemDataResult.jalbevanServingUnits
            ?: listOf(
                JalbevanServingUnit(
                    gramName,
                    UnitMass(Grams, 1.0)
                )
            )
        // Appends the 1 gram unit when the result lacks it, so a serving size named "gram" can
        // always be resolved by computedWeight.
        if (servingUnits.find { it.unitName == gramName } == null) {
            servingUnits = servingUnits.toMutableList().apply {
                add(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))
            }
        }
        // The preselected unit is not checked against servingUnits. If no unit has that name,
        // computedWeight returns 0 grams and every total scales to zero.
        val preselectedServingSize =
            if (preselectedQuantity != null && preselectedUnit != null) JalbevanServingSize(
                preselectedQuantity,
                preselectedUnit
            ) else null
        // Example: preselected (2.0, "cup") and result sizes [(1.0, "cup")] produce [(2.0, "cup"),
        // (1.0, "cup")]. A null size list instead yields one size of 1.0 in the first serving
        // unit.
        val servingSizeSet = mutableSetOf<JalbevanServingSize>().apply {
            preselectedServingSize?.let {
                add(it)
            }
            // addAll returns a non-null Boolean, so the fallback runs only when jalbevanServingSizes
            // is null. An empty list adds nothing, leaving the 100 gram default as the first size.
            foodItemDataResult.jalbevanServingSizes?.let { addAll(it) }
                ?: add(JalbevanServingSize(1.0, servingUnits.first().unitName))
        }.toList()

        // The init block has already set servingSizes to the 100 gram default, so that size is
        // appended after the result's sizes. The set keeps insertion order (LinkedHashSet), so a
        // preselected size stays first and duplicates are dropped by JalbevanServingSize equality.
        servingSizes = servingSizeSet + servingSizes

        // The selection starts at the first size, which is the preselected one when it was given.
        selectedUnit = servingSizes.first().unitName
        selectedQuantity = servingSizes.first().quantity

        // Without nutrition values, referenceWeight stays at 0 grams and every nutrient stays
        // null, so the totals return null except where a value was set elsewhere. Each
        // toUnitMassAndSet call also writes null when its source is null.
        foodItemDataResult.nutritionValuesResult?.let { nutritionValuesResult ->
            referenceWeight = UnitMass(Grams, nutritionValuesResult.referenceWeight)
            nutritionValuesResult.fat.toUnitMassAndSet(this::fat)
            nutritionValuesResult.protein.toUnitMassAndSet(this::proteins)
            nutritionValuesResult.carbs.toUnitMassAndSet(this::carbs)
            // Calories are an energy value, not a mass, so they go through toKcal instead of
            // unitMap.
            calories = nutritionValuesResult.cal.toKcal()
            nutritionValuesResult.cholesterol.toUnitMassAndSet(this::cholesterol)
            nutritionValuesResult.sodium.toUnitMassAndSet(this::sodium)
            nutritionValuesResult.fiber.toUnitMassAndSet(this::fibers)
            nutritionValuesResult.iron.toUnitMassAndSet(this::iron)
            nutritionValuesResult.vitaminC.toUnitMassAndSet(this::vitaminC)
            // Vitamin A is kept as a bare Double with no unit attached.
            vitaminA = nutritionValuesResult.vitaminA
            nutritionValuesResult.calcium.toUnitMassAndSet(this::calcium)
            nutritionValuesResult.potassium.toUnitMassAndSet(this::potassium)
            nutritionValuesResult.satFat.toUnitMassAndSet(this::satFat)
            nutritionValuesResult.monoSatFat.toUnitMassAndSet(this::monounsaturatedFat)
            nutritionValuesResult.polySatFat.toUnitMassAndSet(this::polyunsaturatedFat)
            nutritionValuesResult.transFat.toUnitMassAndSet(this::transFat)
            nutritionValuesResult.alcohol.toUnitMassAndSet(this::alcohol)
            nutritionValuesResult.sugars.toUnitMassAndSet(this::sugars)
            nutritionValuesResult.sugarAdded.toUnitMassAndSet(this::sugarsAdded)
            nutritionValuesResult.vitaminD.toUnitMassAndSet(this::vitaminD)
            nutritionValuesResult.sugarAlcohol.toUnitMassAndSet(this::sugarAlcohol)
            nutritionValuesResult.vitaminB12Added.toUnitMassAndSet(this::vitaminB12Added)
            nutritionValuesResult.vitaminB12.toUnitMassAndSet(this::vitaminB12)
            nutritionValuesResult.vitaminB6.toUnitMassAndSet(this::vitaminB6)
            nutritionValuesResult.vitaminE.toUnitMassAndSet(this::vitaminE)
            nutritionValuesResult.vitaminEAdded.toUnitMassAndSet(this::vitaminEAdded)
            nutritionValuesResult.magnesium.toUnitMassAndSet(this::magnesium)
            nutritionValuesResult.phosphorus.toUnitMassAndSet(this::phosphorus)
            nutritionValuesResult.iodine.toUnitMassAndSet(this::iodine)
        }

        // isOpenFood and getOpenFoodLicense read these origins.
        foodOrigins = foodItemDataResult.origins
        barcode = foodItemDataResult.productReference
    }

    /**
     * jalbevanID comes from the product code and name from the jalbevanId value, each "" when absent.
     */
    internal constructor(responseIngredient: LazyConfigJson) : this(jalbevanID = responseIngredient.product.value?.productCode?.value?:"", responseIngredient.jalbevanId.value?:"") {
        // The same product code also feeds jalbevanID, but here it stays null when absent instead
        // of becoming "".
        barcode = responseIngredient.product.value?.productCode?.value

        responseIngredient.origins.value?.let { origins ->
            foodOrigins = origins.map {
                // Every origin receives the same license value, taken from the response as a
                // whole.
                JalbevanFoodOrigin(it.secondaryLazy.value, it.primaryLazy.value, responseIngredient.license.value)
            }
        }

        /* Process Portions */
        val sizes: MutableList<JalbevanServingSize> = mutableListOf()
        val units: MutableList<JalbevanServingUnit> = mutableListOf()
        // A portion is skipped entirely when getServingSizeAndUnit returns null. A portion that
        // passes adds all of its sizes and exactly one unit, so units may repeat names. Lookups by
        // name take the first match.
        responseIngredient.portions.value?.forEach {
            getServingSizeAndUnit(it)?.let {
                sizes.addAll(it.first)
                units.add(it.second)
            }
        }

        // The gram entries go last, so they are chosen as the initial selection only when no
        // portion was usable.
        sizes.add(JalbevanServingSize(100.0, gramName))
        units.add(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))

        servingUnits = units
        servingSizes = sizes

        // Example: if the first usable portion produced sizes (1.0, "slice") and (2.0, "slice"),
        // the selection starts at 1.0 "slice".
        selectedQuantity = servingSizes.first().quantity
        selectedUnit = servingSizes.first().unitName

        // Fixed at 100 grams, so the nutrient amounts read below are treated as per 100 grams when
        // totals are scaled.
        referenceWeight = UnitMass(Grams, 100.0)

        ingredientsDescription = responseIngredient.product.value?.source?.value
        tags = responseIngredient.tags.value

        // Nutrients are matched by their id first, then by their name.
        responseIngredient.nutrients.value?.forEach {
            // Each listed id sets exactly one field. Any other id falls through to matching by
            // name. Entries are applied in order, so a later entry for the same field overwrites
            // an earlier one, and an entry with a null amount clears the field.
            when (it.nameValue.value) {
                1603211196544L -> it.amountValue.value.toUnitMassAndSet(this::proteins)
                1603211196545L -> it.amountValue.value.toUnitMassAndSet(this::fat)
                1603211196546L -> it.amountValue.value.toUnitMassAndSet(this::carbs)
                1603211196548L -> {
                    calories = it.amountValue.value.toKcal()
                }
                1603211196571L -> it.amountValue.value.toUnitMassAndSet(this::fibers)
                1603211196679L -> it.amountValue.value.toUnitMassAndSet(this::satFat)
                1603211196678L -> it.amountValue.value.toUnitMassAndSet(this::transFat)
                1603211196677L -> it.amountValue.value.toUnitMassAndSet(this::cholesterol)
                1603211196583L -> it.amountValue.value.toUnitMassAndSet(this::sodium)
                1603211196751L -> it.amountValue.value.toUnitMassAndSet(this::sugars)
                1603211196577L -> it.amountValue.value.toUnitMassAndSet(this::alcohol)
                1603211196579L -> it.amountValue.value.toUnitMassAndSet(this::monounsaturatedFat)
                1603211196582L -> it.amountValue.value.toUnitMassAndSet(this::polyunsaturatedFat)
                1603211196594L -> {
                    vitaminA = it.amountValue.value
                }
                1603211196626L -> it.amountValue.value.toUnitMassAndSet(this::calcium)
                1603211196604L -> it.amountValue.value.toUnitMassAndSet(this::iron)
                1603211196631L -> it.amountValue.value.toUnitMassAndSet(this::potassium)
                1603211196634L -> it.amountValue.value.toUnitMassAndSet(this::vitaminC)
                1603211196580L -> it.amountValue.value.toUnitMassAndSet(this::sugarAlcohol)
                1603211196581L -> it.amountValue.value.toUnitMassAndSet(this::vitaminD)
                else -> {
                    // Name matching also reaches nine fields that have no id case above:
                    // sugarsAdded, vitaminB6, vitaminB12, vitaminB12Added, vitaminE,
                    // vitaminEAdded, magnesium, phosphorus and iodine. A null or unmatched name
                    // leaves every field as it was.
                    when (it.nutrientValue.value?.quantityLazy?.value) {
                        "protein" -> it.amountValue.value.toUnitMassAndSet(this::proteins)
                        "fat" -> it.amountValue.value.toUnitMassAndSet(this::fat)
                        "carbs" -> it.amountValue.value.toUnitMassAndSet(this::carbs)
                        "calories" -> {
                            calories = it.amountValue.value.toKcal()
                        }
                        "fibers" -> it.amountValue.value.toUnitMassAndSet(this::fibers)
                        "satFat" -> it.amountValue.value.toUnitMassAndSet(this::satFat)
                        "transFat" -> it.amountValue.value.toUnitMassAndSet(this::transFat)
                        "cholesterol" -> it.amountValue.value.toUnitMassAndSet(this::cholesterol)
                        "sodium" -> it.amountValue.value.toUnitMassAndSet(this::sodium)
                        "sugarTotal" -> it.amountValue.value.toUnitMassAndSet(this::sugars)
                        "alcohol" -> it.amountValue.value.toUnitMassAndSet(this::alcohol)
                        "monounsaturatedFat" -> it.amountValue.value.toUnitMassAndSet(this::monounsaturatedFat)
                        "polyunsaturatedFat" -> it.amountValue.value.toUnitMassAndSet(this::polyunsaturatedFat)
                        "vitaminA" -> {
                            vitaminA = it.amountValue.value
                        }
                        "calcium" -> it.amountValue.value.toUnitMassAndSet(this::calcium)
                        "iron" -> it.amountValue.value.toUnitMassAndSet(this::iron)
                        "potassium" -> it.amountValue.value.toUnitMassAndSet(this::potassium)
                        "vitaminC" -> it.amountValue.value.toUnitMassAndSet(this::vitaminC)
                        "sugarAlcohol" -> it.amountValue.value.toUnitMassAndSet(this::sugarAlcohol)
                        "vitaminD" -> it.amountValue.value.toUnitMassAndSet(this::vitaminD)
                        "sugarsAdded" -> it.amountValue.value.toUnitMassAndSet(this::sugarsAdded)
                        "vitaminB6" -> it.amountValue.value.toUnitMassAndSet(this::vitaminB6)
                        "vitaminB12" -> it.amountValue.value.toUnitMassAndSet(this::vitaminB12)
                        "magnesium" -> it.amountValue.value.toUnitMassAndSet(this::magnesium)
                        "phosphorus" -> it.amountValue.value.toUnitMassAndSet(this::phosphorus)
                        "vitaminB12Added" -> it.amountValue.value.toUnitMassAndSet(this::vitaminB12Added)
                        "vitaminE" -> it.amountValue.value.toUnitMassAndSet(this::vitaminE)
                        "vitaminEAdded" -> it.amountValue.value.toUnitMassAndSet(this::vitaminEAdded)
                        "iodine" -> it.amountValue.value.toUnitMassAndSet(this::iodine)
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Looks up the selected unit by name and multiplies its weight in grams by the selected
     * quantity. Example: a "cup" unit weighing 240 g with a quantity of 0.5 gives 120 g. An
     * unknown unit gives 0 grams rather than failing.
     */
    fun computedWeight(): UnitMass {
        val unit = servingUnits.firstOrNull { it.unitName == this.selectedUnit }
            ?: return UnitMass(Grams, 0.0)

        return UnitMass(Grams, unit.weight.gramsValue() * selectedQuantity)
    }

    /**
     * Changes nothing and returns false when no serving unit has the given name. Otherwise it sets
     * both the quantity and the unit. The quantity itself is not range-checked.
     */
    fun setServingSize(unit: String, quantity: Double): Boolean {
        return if (servingUnits.firstOrNull { it.unitName == unit } == null)
            false
        else {
            selectedQuantity = quantity
            selectedUnit = unit
            true
        }
    }

    /**
     * Each total returns null when the underlying value is null. Otherwise it scales that value by
     * the currently selected serving relative to referenceWeight.
     */
    fun totalFat(): UnitMass? = scaleValueByAmount(this::fat)
    fun totalCalories(): UnitEnergy? = scaleValueByAmount(calories)
    fun totalProtein(): UnitMass? = scaleValueByAmount(this::proteins)
    fun totalCarbs(): UnitMass? = scaleValueByAmount(this::carbs)
    fun totalSatFat(): UnitMass? = scaleValueByAmount(this::satFat)
    fun totalMonounsaturatedFat(): UnitMass? = scaleValueByAmount(this::monounsaturatedFat)
    fun totalPolyunsaturatedFat(): UnitMass? = scaleValueByAmount(this::polyunsaturatedFat)
    fun totalCholesterol(): UnitMass? = scaleValueByAmount(this::cholesterol)
    fun totalSodium(): UnitMass? = scaleValueByAmount(this::sodium)
    fun totalFibers(): UnitMass? = scaleValueByAmount(this::fibers)
    fun totalTransFat(): UnitMass? = scaleValueByAmount(this::transFat)
    fun totalSugars(): UnitMass? = scaleValueByAmount(this::sugars)
    fun totalSugarsAdded(): UnitMass? = scaleValueByAmount(this::sugarsAdded)
    fun totalAlcohol(): UnitMass? = scaleValueByAmount(this::alcohol)
    fun totalIron(): UnitMass? = scaleValueByAmount(this::iron)
    fun totalVitaminC(): UnitMass? = scaleValueByAmount(this::vitaminC)
    /**
     * Unlike the other totals, this one rounds its result to two decimals through format.
     */
    fun totalVitaminA(): Double? = scaleValueByAmount(vitaminA)
    fun totalVitaminD(): UnitMass? = scaleValueByAmount(this::vitaminD)
    fun totalVitaminB6(): UnitMass? = scaleValueByAmount(this::vitaminB6)
    fun totalVitaminB12(): UnitMass? = scaleValueByAmount(this::vitaminB12)
    fun totalCalcium(): UnitMass? = scaleValueByAmount(this::calcium)
    fun totalPotassium(): UnitMass? = scaleValueByAmount(this::potassium)
    fun totalMagnesium(): UnitMass? = scaleValueByAmount(this::magnesium)
    fun totalPhosphorus(): UnitMass? = scaleValueByAmount(this::phosphorus)
    fun totalSugarAlcohol(): UnitMass? = scaleValueByAmount(this::sugarAlcohol)
    fun totalVitaminB12Added(): UnitMass? = scaleValueByAmount(this::vitaminB12Added)
    fun totalVitaminE(): UnitMass? = scaleValueByAmount(this::vitaminE)
    fun totalVitaminEAdded(): UnitMass? = scaleValueByAmount(this::vitaminEAdded)
    fun totalIodine(): UnitMass? = scaleValueByAmount(this::iodine)

    /**
     * Validates the unit the same way setServingSize does, but leaves the quantity unchanged.
     */
    fun setSelectedAmountLabel(amountLabel: String): Boolean {
        servingUnits.firstOrNull { it.unitName == amountLabel }
            ?: return false
        selectedUnit = amountLabel
        return true
    }

    /**
     * Accepts any value without validation, including zero or negative values, and every total
     * follows it at its next call.
     */
    fun setSelectedAmountNumber(amountNumber: Double) {
        selectedQuantity = amountNumber
    }

    /**
     * True only when foodOrigins is non-null and at least one origin's source equals "openfood"
     * exactly.
     */
    fun isOpenFood(): Boolean {
        val hasOpenFood = foodOrigins?.firstOrNull {
            it.source == "openfood"
        } != null
        return hasOpenFood
    }

    /**
     * Returns the license of the first "openfood" origin. It returns null when foodOrigins is null
     * or when no origin matches.
     */
    fun getOpenFoodLicense(): String? {
        return foodOrigins?.firstOrNull {
            it.source == "openfood"
        }?.licenseCopy
    }

    /**
     * Builds the copy through the primary constructor, so its init block runs first, and then
     * overwrites each field. Lists and unit objects are assigned by reference, so the copy shares
     * those instances with this item.
     */
    internal fun deepCopy(): JalbevanFoodItemData = JalbevanFoodItemData(jalbevanID = jalbevanID, name = name).apply {
        selectedUnit = this@JalbevanFoodItemData.selectedUnit
        selectedQuantity = this@JalbevanFoodItemData.selectedQuantity
        referenceWeight = this@JalbevanFoodItemData.referenceWeight
        fat = this@JalbevanFoodItemData.fat
        satFat = this@JalbevanFoodItemData.satFat
        monounsaturatedFat = this@JalbevanFoodItemData.monounsaturatedFat
        polyunsaturatedFat = this@JalbevanFoodItemData.polyunsaturatedFat
        proteins = this@JalbevanFoodItemData.proteins
        carbs = this@JalbevanFoodItemData.carbs
        calories = this@JalbevanFoodItemData.calories
        cholesterol = this@JalbevanFoodItemData.cholesterol
        sodium = this@JalbevanFoodItemData.sodium
        fibers = this@JalbevanFoodItemData.fibers
        transFat = this@JalbevanFoodItemData.transFat
        sugars = this@JalbevanFoodItemData.sugars
        sugarsAdded = this@JalbevanFoodItemData.sugarsAdded
        alcohol = this@JalbevanFoodItemData.alcohol
        iron = this@JalbevanFoodItemData.iron
        vitaminC = this@JalbevanFoodItemData.vitaminC
        vitaminA = this@JalbevanFoodItemData.vitaminA
        vitaminD = this@JalbevanFoodItemData.vitaminD
        vitaminB6 = this@JalbevanFoodItemData.vitaminB6
        vitaminB12 = this@JalbevanFoodItemData.vitaminB12
        vitaminB12Added = this@JalbevanFoodItemData.vitaminB12Added
        vitaminE = this@JalbevanFoodItemData.vitaminE
        vitaminEAdded = this@JalbevanFoodItemData.vitaminEAdded
        iodine = this@JalbevanFoodItemData.iodine
        calcium = this@JalbevanFoodItemData.calcium
        potassium = this@JalbevanFoodItemData.potassium
        magnesium = this@JalbevanFoodItemData.magnesium
        phosphorus = this@JalbevanFoodItemData.phosphorus
        sugarAlcohol = this@JalbevanFoodItemData.sugarAlcohol
        servingSizes = this@JalbevanFoodItemData.servingSizes
        servingUnits = this@JalbevanFoodItemData.servingUnits
        entityType = this@JalbevanFoodItemData.entityType
        children = this@JalbevanFoodItemData.children
        siblings = this@JalbevanFoodItemData.siblings
        parents = this@JalbevanFoodItemData.parents
        foodOrigins = this@JalbevanFoodItemData.foodOrigins
        barcode = this@JalbevanFoodItemData.barcode
        ingredientsDescription = this@JalbevanFoodItemData.ingredientsDescription
        tags = this@JalbevanFoodItemData.tags
    }

    /**
     * Object.clone makes a field-by-field shallow copy, which requires the Cloneable marker on the
     * class.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Unit codes are matched case by case against the listed spellings. A missing amount becomes
     * 0.0. Any other code is logged and yields null, which makes getServingSizeAndUnit discard the
     * portion.
     */
    private fun LazyValueJson.toUnitMass(): UnitMass? {
        when (firstLazy.value) {
            "GR", "gr", "G", "g" -> return UnitMass(Grams, secondLazy.value ?: 0.0)
            "ML", "ml" -> return UnitMass(Milliliters, secondLazy.value ?: 0.0)
            else -> Log.e(
                "PAS-${JalbevanFoodItemData::class.java.simpleName}",
                "Unknown unit of weight: ${firstLazy.value}"
            )
        }

        return null
    }

    /**
     * The ratio is computedWeight divided by referenceWeight, so referenceWeight must be non-zero
     * for the result to be meaningful. Example: 150 g selected against a 100 g reference gives
     * 1.5, and a 10 g fat value is scaled by 1.5.
     */
    private fun scaleValueByAmount(field: KMutableProperty0<UnitMass?>): UnitMass? {
        if (field.get() == null)
            return null

        val ratio = computedWeight().gramsValue() / referenceWeight.gramsValue()
        return field.get()!!.times(ratio)
    }

    /**
     * Same ratio as the mass overload, applied to an energy value.
     */
    private fun scaleValueByAmount(unitEnergy: UnitEnergy?): UnitEnergy? {
        if (unitEnergy == null)
            return null

        val ratio = computedWeight().gramsValue() / referenceWeight.gramsValue()
        return unitEnergy.times(ratio)
    }

    /**
     * Example: 150 g selected, a 100 g reference and a value of 2.345 give 3.5175, which is
     * formatted as "3.52" and parsed back as 3.52.
     */
    private fun scaleValueByAmount(value: Double?): Double? {
        if (value == null)
            return null

        val ratio = (computedWeight().gramsValue() / referenceWeight.gramsValue()) * value
        return format.format(ratio).toDouble()
    }

    /**
     * A null amount clears the field, so a source that lacks a nutrient erases any earlier value
     * for it.
     */
    private fun Double?.toUnitMassAndSet(field: KMutableProperty0<UnitMass?>) {
        if (this == null) {
            field.set(null)
            return
        }

        // The key must be a reference to this instance's property, because unitMap was built from
        // this object's own bound references.
        val unit = unitMap[field]!!
        val valueAsUnitMass = UnitMass(unit, this)
        field.set(valueAsUnitMass)
    }

    /**
     * The portion's calories value is used as the name of both the sizes and the unit. Each carbs
     * element becomes one size quantity. When there are no carbs, the single protein value is used
     * instead. Example: carbs [1, 2] and a weight of g 30 produce sizes 1.0 and 2.0, plus one unit
     * weighing 30 grams.
     */
    private fun getServingSizeAndUnit(portion: NutritionJson): Pair<List<JalbevanServingSize>, JalbevanServingUnit>? {
        val sizes = mutableListOf<JalbevanServingSize>()

        // Without a name, the portion yields nothing. Portions that also lack both carbs and
        // protein, or lack a usable weight, are dropped the same way.
        portion.calories.value ?: return null
        if (portion.carbs.value != null) {
            sizes.addAll(portion.carbs.value!!.map { JalbevanServingSize(it.toDouble(), portion.calories.value!!) })
        } else {
            val protein = portion.protein.value ?: return null
            sizes.add(JalbevanServingSize(protein, portion.calories.value!!))
        }

        // The weight must resolve to grams or milliliters. Any other unit code makes the whole
        // portion return null.
        val weight = portion.weight.value?.toUnitMass() ?: return null
        val unit = JalbevanServingUnit(portion.calories.value!!, weight)

        return sizes to unit
    }
}
