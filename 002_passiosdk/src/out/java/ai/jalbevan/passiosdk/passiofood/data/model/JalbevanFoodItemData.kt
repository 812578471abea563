/*
 * Holds one food item's nutrient amounts, stored against a reference weight, and turns them into
 * totals for the serving the caller has selected. Two constructors fill it from different result
 * shapes. One copies nutrient values, serving units and sizes from a FoodItemDataResult; the other
 * builds units and sizes from portion records and matches nutrient entries by number or short
 * name, with amounts per 100 grams. Both bodies run after the primary constructor's property
 * initializers and init block, so the unit map, the default 100-gram size and the gram unit
 * already exist. Callers then pick a unit and quantity through the setters, and each total method
 * scales its stored amount by computedWeight over referenceWeight.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.FoodItemJson
import ai.jalbevan.passiosdk.SdkLogger
import ai.jalbevan.passiosdk.UnitValue
import ai.jalbevan.passiosdk.FoodItemJson3
import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.Micrograms
import ai.jalbevan.passiosdk.passiofood.data.measurement.Milligrams
import ai.jalbevan.passiosdk.passiofood.data.measurement.Milliliters
import ai.jalbevan.passiosdk.passiofood.data.measurement.Unit
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitEnergy
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.internal.FoodItemDataResult
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.reflect.KMutableProperty0

/**
 * Results of the SDK with the nutritional details of a food item.
 */
data class JalbevanFoodItemData(
        var jalbevanID: String = "",
        var name: String = ""
) : Cloneable {

    /**
     * Declared above unitMap, servingSizes and servingUnits because property initializers run top
     * to bottom and those lines read it; placed below them, it would still be null when they run.
     */
    private val gramName = "gram"

    /**
     * Builds the item from a result with nutrition values, related alternatives and an optional
     * preselected serving; the body runs after all property initializers, so this.servingSizes
     * starts as the single 100-gram default.
     */
    constructor(
            foodItemDataResult: FoodItemDataResult,
            children: List<JalbevanAlternative>?,
            siblings: List<JalbevanAlternative>?,
            parents: List<JalbevanAlternative>?,
            preselectedQuantity: Double? = null,
            preselectedUnit: String? = null,
    ) : this(foodItemDataResult.id, foodItemDataResult.name) {

        this.entityType = JalbevanIDEntityType.item
        this.children = children
        this.siblings = siblings
        this.parents = parents

        // With no units in the result, the item gets only a 1-gram "gram" unit.
        var units = foodItemDataResult.jalbevanServingUnits
        if (units == null) {
            units = listOf(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))
        }
        this.servingUnits = units

        // Always adds a "gram" unit, so the gram fallback sizes always resolve in computedWeight.
        // If jalbevanServingUnits is an empty list, this also makes servingUnits.first() below safe.
        val gramUnit = servingUnits.firstOrNull { it.unitName == gramName }
        if (gramUnit == null) {
            val mutatedUnit = servingUnits.toMutableList()
            mutatedUnit.add(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))
            servingUnits = mutatedUnit
        }

        // A preselected size is used only when both quantity and unit are given; one without the
        // other is ignored. Its unit is not checked against servingUnits, and if it is absent,
        // computedWeight returns 0 g until another unit is selected.
        val apiPreselectedSize = if (preselectedQuantity != null && preselectedUnit != null) {
            JalbevanServingSize(preselectedQuantity, preselectedUnit)
        } else {
            null
        }

        // The set keeps insertion order, so the preselected size stays first, and it drops result
        // sizes that compare equal to one already added.
        val servingSizes = mutableSetOf<JalbevanServingSize>()
        if (apiPreselectedSize != null) {
            servingSizes.add(apiPreselectedSize)
        }
        val resultServingSizes = foodItemDataResult.jalbevanServingSizes
        if (resultServingSizes != null) {
            servingSizes.addAll(resultServingSizes)
        } else {
            // Without result sizes, the fallback is one of the first unit: the first result unit
            // when the result had any, otherwise "gram".
            servingSizes.add(JalbevanServingSize(1.0, servingUnits.first().unitName))
        }

        // The initializer's 100-gram size is appended last. Example: preselected (2, "cup") and
        // result sizes [(1, "slice")] give [(2 cup), (1 slice), (100 gram)].
        this.servingSizes = servingSizes.toList() + this.servingSizes
        // The first size becomes the selection, which is the preselected one whenever it was
        // given.
        this.selectedUnit = this.servingSizes.first().unitName
        this.selectedQuantity = this.servingSizes.first().quantity

        // When the result has no nutrition values, every nutrient stays null and referenceWeight
        // stays at 0 g from its initializer. Each toUnitMassAndSet call writes null when its
        // source value is null, and otherwise takes the field's unit from unitMap.
        foodItemDataResult.nutritionValuesResult?.let {
            referenceWeight = UnitMass(Grams, it.referenceWeight)
            it.fat.toUnitMassAndSet(this::fat)
            it.protein.toUnitMassAndSet(this::proteins)
            it.carbs.toUnitMassAndSet(this::carbs)
            // Calories go through toKcal rather than unitMap, and vitaminA on the next lines is
            // kept as a plain Double with no unit.
            calories = toKcal(it.cal)
            it.cholesterol.toUnitMassAndSet(this::cholesterol)
            it.sodium.toUnitMassAndSet(this::sodium)
            it.fiber.toUnitMassAndSet(this::fibers)
            it.iron.toUnitMassAndSet(this::iron)
            it.vitaminC.toUnitMassAndSet(this::vitaminC)
            vitaminA = it.vitaminA
            it.calcium.toUnitMassAndSet(this::calcium)
            it.potassium.toUnitMassAndSet(this::potassium)
            it.satFat.toUnitMassAndSet(this::satFat)
            it.monoSatFat.toUnitMassAndSet(this::monounsaturatedFat)
            it.polySatFat.toUnitMassAndSet(this::polyunsaturatedFat)
            it.transFat.toUnitMassAndSet(this::transFat)
            it.alcohol.toUnitMassAndSet(this::alcohol)
            it.sugars.toUnitMassAndSet(this::sugars)
            it.sugarAdded.toUnitMassAndSet(this::sugarsAdded)
            it.vitaminD.toUnitMassAndSet(this::vitaminD)
            it.sugarAlcohol.toUnitMassAndSet(this::sugarAlcohol)
            it.vitaminB12Added.toUnitMassAndSet(this::vitaminB12Added)
            it.vitaminB12.toUnitMassAndSet(this::vitaminB12)
            it.vitaminB6.toUnitMassAndSet(this::vitaminB6)
            it.vitaminE.toUnitMassAndSet(this::vitaminE)
            it.vitaminEAdded.toUnitMassAndSet(this::vitaminEAdded)
            it.magnesium.toUnitMassAndSet(this::magnesium)
            it.phosphorus.toUnitMassAndSet(this::phosphorus)
            it.iodine.toUnitMassAndSet(this::iodine)
        }
        this.foodOrigins = foodItemDataResult.origins
        barcode = foodItemDataResult.productReference
    }

    /**
     * The product reference doubles as jalbevanID; missing values become empty strings.
     */
    internal constructor(responseIngredient: FoodItemJson3) : this(responseIngredient.branded.productReference ?: "", responseIngredient.name ?: "") {
        // The same product reference is kept as barcode, where it may be null, while jalbevanID
        // falls back to an empty string.
        barcode = responseIngredient.branded.productReference
        // Each origin gets the ingredient's licenseCopy; with no origin list, foodOrigins stays
        // null.
        this.foodOrigins = responseIngredient.origin?.map {
            JalbevanFoodOrigin(it.id, it.source, responseIngredient.licenseCopy)
        }

        val servingSizes = mutableListOf<JalbevanServingSize>()
        val servingUnits = mutableListOf<JalbevanServingUnit>()
        // A portion that lacks a name, a quantity, a weight or a recognized weight unit makes
        // getServingSizeAndUnit return null and adds neither sizes nor a unit.
        responseIngredient.portions?.forEach {
            val sizeAndUnit = getServingSizeAndUnit(it)
            if (sizeAndUnit != null) {
                servingSizes.addAll(sizeAndUnit.first)
                servingUnits.add(sizeAndUnit.second)
            }
        }

        // The 100-gram size and the gram unit are appended after the portions, so they are always
        // present. The selection falls on the first portion size or, with no usable portions, on
        // 100 gram.
        servingSizes.add(JalbevanServingSize(100.0, gramName))
        servingUnits.add(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))
        this.servingSizes = servingSizes
        this.selectedQuantity = servingSizes.first().quantity
        this.selectedUnit = this.servingSizes.first().unitName
        this.servingUnits = servingUnits
        // The fixed 100-gram reference means this source's nutrient amounts are read as per 100 g
        // when totals are scaled.
        this.referenceWeight = UnitMass(Grams, 100.0)
        this.ingredientsDescription = responseIngredient.branded.description
        this.tags = responseIngredient.tags

        // Nutrients are matched by their id first, then by their short name
        responseIngredient.nutrients?.forEach {
            // An entry is handled by the first branch whose number equals its timestamp, and only
            // unmatched numbers fall through to the short-name check. A later entry for the same
            // field overwrites an earlier one, and a null amount clears the field.
            when (it.timestamp) {
                1603211196544 ->
                    it.amount.toUnitMassAndSet(this::fat)

                1603211196545 ->
                    it.amount.toUnitMassAndSet(this::proteins)

                1603211196546 ->
                    it.amount.toUnitMassAndSet(this::carbs)

                1603211196548 ->
                    calories = toKcal(it.amount)

                1603211196571 ->
                    it.amount.toUnitMassAndSet(this::satFat)

                1603211196679 ->
                    it.amount.toUnitMassAndSet(this::monounsaturatedFat)

                1603211196678 ->
                    it.amount.toUnitMassAndSet(this::polyunsaturatedFat)

                1603211196677 ->
                    it.amount.toUnitMassAndSet(this::transFat)

                1603211196583 ->
                    it.amount.toUnitMassAndSet(this::cholesterol)

                1603211196751 ->
                    it.amount.toUnitMassAndSet(this::alcohol)

                1603211196577 ->
                    it.amount.toUnitMassAndSet(this::sugars)

                1603211196579 ->
                    it.amount.toUnitMassAndSet(this::sugarsAdded)

                1603211196582 ->
                    it.amount.toUnitMassAndSet(this::vitaminD)

                1603211196594 ->
                    this.vitaminA = it.amount

                1603211196626 ->
                    it.amount.toUnitMassAndSet(this::vitaminB6)

                1603211196604 ->
                    it.amount.toUnitMassAndSet(this::vitaminB12)

                1603211196631 ->
                    it.amount.toUnitMassAndSet(this::vitaminB12Added)

                1603211196634 ->
                    it.amount.toUnitMassAndSet(this::vitaminE)

                1603211196580 ->
                    it.amount.toUnitMassAndSet(this::vitaminEAdded)

                1603211196581 ->
                    it.amount.toUnitMassAndSet(this::iodine)

                else -> {
                    // A null nutrient, a null short name or an unlisted name matches no branch, so
                    // such an entry leaves every field unchanged.
                    when (it.nutrient?.shortName) {
                        "fat" -> it.amount.toUnitMassAndSet(this::fat)
                        "protein" -> it.amount.toUnitMassAndSet(this::proteins)
                        "carbs" -> it.amount.toUnitMassAndSet(this::carbs)
                        "calories" -> calories = toKcal(it.amount)
                        "sugarTotal" -> it.amount.toUnitMassAndSet(this::sugars)
                        "fibers" -> it.amount.toUnitMassAndSet(this::fibers)
                        "satFat" -> it.amount.toUnitMassAndSet(this::satFat)
                        "transFat" -> it.amount.toUnitMassAndSet(this::transFat)
                        "cholesterol" -> it.amount.toUnitMassAndSet(this::cholesterol)
                        "sodium" -> it.amount.toUnitMassAndSet(this::sodium)
                        "iron" -> it.amount.toUnitMassAndSet(this::iron)
                        "alcohol" -> it.amount.toUnitMassAndSet(this::alcohol)
                        "calcium" -> it.amount.toUnitMassAndSet(this::calcium)
                        "potassium" -> it.amount.toUnitMassAndSet(this::potassium)
                        "vitaminC" -> it.amount.toUnitMassAndSet(this::vitaminC)
                        "sugarAlcohol" -> it.amount.toUnitMassAndSet(this::sugarAlcohol)
                        "sugarsAdded" -> it.amount.toUnitMassAndSet(this::sugarsAdded)
                        "vitaminD" -> it.amount.toUnitMassAndSet(this::vitaminD)
                        "vitaminB12Added" -> it.amount.toUnitMassAndSet(this::vitaminB12Added)
                        "vitaminB12" -> it.amount.toUnitMassAndSet(this::vitaminB12)
                        "vitaminB6" -> it.amount.toUnitMassAndSet(this::vitaminB6)
                        "vitaminE" -> it.amount.toUnitMassAndSet(this::vitaminE)
                        "vitaminEAdded" -> it.amount.toUnitMassAndSet(this::vitaminEAdded)
                        "magnesium" -> it.amount.toUnitMassAndSet(this::magnesium)
                        "monounsaturatedFat" -> it.amount.toUnitMassAndSet(this::monounsaturatedFat)
                        "polyunsaturatedFat" -> it.amount.toUnitMassAndSet(this::polyunsaturatedFat)
                        "vitaminA" -> this.vitaminA = it.amount
                        "phosphorus" -> it.amount.toUnitMassAndSet(this::phosphorus)
                        "iodine" -> it.amount.toUnitMassAndSet(this::iodine)
                    }
                }
            }
        }
    }

    /**
     * Gives the unit each mass field is stored in. toUnitMassAndSet looks up the bound property
     * reference here with !!, so every field passed to it needs an entry, or the constructor
     * throws. Example: 250.0 for cholesterol becomes UnitMass(Milligrams, 250.0).
     */
    private val unitMap: MutableMap<KMutableProperty0<UnitMass?>, Unit> = mutableMapOf(
            this::fat to Grams,
            this::satFat to Grams,
            this::monounsaturatedFat to Grams,
            this::polyunsaturatedFat to Grams,
            this::transFat to Grams,
            this::cholesterol to Milligrams,
            this::sodium to Milligrams,
            this::carbs to Grams,
            this::fibers to Grams,
            this::sugars to Grams,
            this::sugarsAdded to Grams,
            this::proteins to Grams,
            this::vitaminD to Micrograms,
            this::calcium to Milligrams,
            this::iron to Milligrams,
            this::potassium to Milligrams,
            this::vitaminC to Milligrams,
            this::alcohol to Grams,
            this::vitaminB12 to Micrograms,
            this::vitaminB12Added to Micrograms,
            this::vitaminB6 to Milligrams,
            this::vitaminE to Milligrams,
            this::vitaminEAdded to Milligrams,
            this::magnesium to Milligrams,
            this::phosphorus to Milligrams,
            this::iodine to Micrograms,
            this::sugarAlcohol to Grams,
    )

    /**
     * selectedUnit and selectedQuantity together pick the serving: the name is matched against
     * servingUnits, and the quantity multiplies that unit's weight in computedWeight.
     */
    var selectedUnit = ""
    /**
     * Has no initializer; the init block below assigns it before the primary constructor returns.
     */
    var selectedQuantity: Double
    /**
     * Serves as the denominator of every scaling factor, and stays 0 g unless a constructor or a
     * caller sets it.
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
     * This is the only nutrient without a unit; its total is rounded to two decimals by the Double
     * overload of scaleValueByAmount.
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
    var servingSizes = listOf(JalbevanServingSize(100.0, gramName))
    var servingUnits = listOf(JalbevanServingUnit(gramName, UnitMass(Grams, 1.0)))

    /**
     * Runs after servingSizes is initialized above it, so the default selection is 100 of "gram".
     */
    init {
        this.selectedUnit = servingSizes.first().unitName
        this.selectedQuantity = servingSizes.first().quantity
    }

    var entityType: JalbevanIDEntityType = JalbevanIDEntityType.item
    var children: List<JalbevanAlternative>? = null
    var siblings: List<JalbevanAlternative>? = null
    var parents: List<JalbevanAlternative>? = null
    var foodOrigins: List<JalbevanFoodOrigin>? = null
    var barcode: String? = null
    var ingredientsDescription: String? = null
    var tags: List<String>? = null

    private val format: DecimalFormat = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))

    /**
     * Only the gram and milliliter spellings below are recognized; a missing or other unit is
     * logged and yields null, and a missing value becomes 0.0. Example: unit "GR" with value 30
     * gives UnitMass(Grams, 30.0).
     */
    private fun toUnitMass(unitValue: UnitValue): UnitMass? {
        val unit = unitValue.unit ?: run {
            SdkLogger.log(JalbevanFoodItemData::class.java.simpleName, "Unknown unit of weight: ${unitValue.unit}")
            return null
        }
        val realUnit = when (unit) {
            "g", "gr", "G", "GR" -> Grams
            "ml", "ML" -> Milliliters
            else -> {
                SdkLogger.log(JalbevanFoodItemData::class.java.simpleName, "Unknown unit of weight: ${unitValue.unit}")
                return null
            }
        }
        return UnitMass(
                realUnit,
                unitValue.value ?: 0.0
        )
    }

    /**
     * Multiplies the stored amount by the ratio of the selected serving's grams to the reference
     * grams, and a null field stays null. Example: reference 100 g and a selection of 2 of a 30 g
     * unit give 60 g, a factor of 0.6, so 10 g of fat becomes 6 g.
     */
    private fun KMutableProperty0<UnitMass?>.scaleValueByAmount(): UnitMass? {
        return if (get() == null) null else get()!!.times(computedWeight().gramsValue() / referenceWeight.gramsValue())
    }

    private fun UnitEnergy?.scaleValueByAmount(): UnitEnergy? {
        return if (this == null) null else this.times(computedWeight().gramsValue() / referenceWeight.gramsValue())
    }

    /**
     * Applies the same ratio to a plain Double, then rounds through format. Example: a factor of
     * 0.6 on 1.234 gives 0.7404, formatted as "0.74" and returned as 0.74.
     */
    private fun Double?.scaleValueByAmount(): Double? {
        return if (this == null) null else format.format((computedWeight().gramsValue() / referenceWeight.gramsValue()) * this).toDouble()
    }

    /**
     * A null value clears the field rather than leaving an older value in place.
     */
    private fun Double?.toUnitMassAndSet(field: KMutableProperty0<UnitMass?>) {
        if (this == null) {
            field.set(null)
            return
        }
        field.set(UnitMass(unitMap[field]!!, this))
    }

    /**
     * Turns one portion into its sizes and its unit, or returns null when the name, the needed
     * quantity, the weight or its unit is missing. With suggestedQuantities, each one becomes a
     * size and portion.quantity is ignored. Example: portion "cup" with suggested [1, 2] and
     * weight 240 g gives sizes (1 cup) and (2 cup) and a cup unit of 240 g.
     */
    private fun getServingSizeAndUnit(portion: FoodItemJson): Pair<List<JalbevanServingSize>, JalbevanServingUnit>? {
        val sizes = mutableListOf<JalbevanServingSize>()
        val portionName = portion.name ?: return null
        val quantities = portion.suggestedQuantities
        if (quantities != null) {
            sizes.addAll(quantities.map {
                JalbevanServingSize(it.toDouble(), portionName)
            })
        } else {
            sizes.add(JalbevanServingSize(
                    portion.quantity ?: return null,
                    portionName
            ))
        }
        val unit = JalbevanServingUnit(portionName, toUnitMass(portion.weight ?: return null) ?: return null)
        return Pair(sizes, unit)
    }

    /**
     * Resolves selectedUnit to its serving unit and multiplies that unit's grams by
     * selectedQuantity. Example: 3 of a 15 g unit gives 45 g. An unknown unit name gives 0 g,
     * which scales every total to zero when referenceWeight is above zero.
     */
    fun computedWeight(): UnitMass {
        val selectedServingUnit = servingUnits.firstOrNull { it.unitName == selectedUnit } ?: return UnitMass(Grams, 0.0)
        return UnitMass(Grams, selectedServingUnit.weight.gramsValue() * selectedQuantity)
    }

    /**
     * The unit must name an existing serving unit, or nothing changes and false is returned. The
     * quantity is taken without checks, so zero or negative values pass into computedWeight.
     */
    fun setServingSize(unit: String, quantity: Double): Boolean {
        servingUnits.firstOrNull { it.unitName == unit } ?: return false
        selectedQuantity = quantity
        selectedUnit = unit
        return true
    }

    /**
     * Each total below applies the same scaling to one stored field, so all of them follow the
     * current selection and referenceWeight.
     */
    fun totalFat(): UnitMass? = ::fat.scaleValueByAmount()

    /**
     * Calories use the UnitEnergy overload, which does not round.
     */
    fun totalCalories(): UnitEnergy? = calories.scaleValueByAmount()

    fun totalProtein(): UnitMass? = ::proteins.scaleValueByAmount()

    fun totalCarbs(): UnitMass? = ::carbs.scaleValueByAmount()

    fun totalSatFat(): UnitMass? = ::satFat.scaleValueByAmount()

    fun totalMonounsaturatedFat(): UnitMass? = ::monounsaturatedFat.scaleValueByAmount()

    fun totalPolyunsaturatedFat(): UnitMass? = ::polyunsaturatedFat.scaleValueByAmount()

    fun totalCholesterol(): UnitMass? = ::cholesterol.scaleValueByAmount()

    fun totalSodium(): UnitMass? = ::sodium.scaleValueByAmount()

    fun totalFibers(): UnitMass? = ::fibers.scaleValueByAmount()

    fun totalTransFat(): UnitMass? = ::transFat.scaleValueByAmount()

    fun totalSugars(): UnitMass? = ::sugars.scaleValueByAmount()

    fun totalSugarsAdded(): UnitMass? = ::sugarsAdded.scaleValueByAmount()

    fun totalAlcohol(): UnitMass? = ::alcohol.scaleValueByAmount()

    fun totalIron(): UnitMass? = ::iron.scaleValueByAmount()

    fun totalVitaminC(): UnitMass? = ::vitaminC.scaleValueByAmount()

    /**
     * vitaminA uses the Double overload, so its total is rounded to two decimals.
     */
    fun totalVitaminA(): Double? = vitaminA.scaleValueByAmount()

    fun totalVitaminD(): UnitMass? = ::vitaminD.scaleValueByAmount()

    fun totalVitaminB6(): UnitMass? = ::vitaminB6.scaleValueByAmount()

    fun totalVitaminB12(): UnitMass? = ::vitaminB12.scaleValueByAmount()

    fun totalCalcium(): UnitMass? = ::calcium.scaleValueByAmount()

    fun totalPotassium(): UnitMass? = ::potassium.scaleValueByAmount()

    fun totalMagnesium(): UnitMass? = ::magnesium.scaleValueByAmount()

    fun totalPhosphorus(): UnitMass? = ::phosphorus.scaleValueByAmount()

    fun totalSugarAlcohol(): UnitMass? = ::sugarAlcohol.scaleValueByAmount()

    fun totalVitaminB12Added(): UnitMass? = ::vitaminB12Added.scaleValueByAmount()

    fun totalVitaminE(): UnitMass? = ::vitaminE.scaleValueByAmount()

    fun totalVitaminEAdded(): UnitMass? = ::vitaminEAdded.scaleValueByAmount()

    fun totalIodine(): UnitMass? = ::iodine.scaleValueByAmount()


    /**
     * Changes only the unit and keeps selectedQuantity; an unknown label is rejected with false.
     */
    fun setSelectedAmountLabel(amountLabel: String): Boolean {
        val unit = servingUnits.firstOrNull { it.unitName == amountLabel }
        if (unit == null) return false
        selectedUnit = amountLabel
        return true
    }

    /**
     * Does no check on the number; it pairs with setSelectedAmountLabel to change a serving in two
     * steps.
     */
    fun setSelectedAmountNumber(amountNumber: Double) {
        selectedQuantity = amountNumber
    }

    /**
     * Returns true when any origin's source is exactly "openfood", and false when there are no
     * origins.
     */
    fun isOpenFood() : Boolean {
        val origin = foodOrigins?.firstOrNull { it.source == "openfood" }
        return origin != null
    }

    /**
     * Returns the license of the first "openfood" origin, or null when there is no such origin or
     * it has no license.
     */
    fun getOpenFoodLicense(): String? {
        return foodOrigins?.firstOrNull {
            it.source == "openfood"
        }?.licenseCopy
    }


    /**
     * Internal: new instance carrying over all fields of this one
     */
    internal fun deepCopy(): JalbevanFoodItemData {
        // Starts from the primary constructor, so the copy builds its own unitMap and format, then
        // overwrites each public field. Lists and UnitMass values are assigned as references, so
        // the copy and this instance share them.
        val metadata = JalbevanFoodItemData(jalbevanID, name)
        metadata.selectedUnit = this.selectedUnit
        metadata.selectedQuantity = this.selectedQuantity
        metadata.referenceWeight = this.referenceWeight
        metadata.fat = this.fat
        metadata.satFat = this.satFat
        metadata.monounsaturatedFat = this.monounsaturatedFat
        metadata.polyunsaturatedFat = this.polyunsaturatedFat
        metadata.proteins = this.proteins
        metadata.carbs = this.carbs
        metadata.calories = this.calories
        metadata.cholesterol = this.cholesterol
        metadata.sodium = this.sodium
        metadata.fibers = this.fibers
        metadata.transFat = this.transFat
        metadata.sugars = this.sugars
        metadata.sugarsAdded = this.sugarsAdded
        metadata.alcohol = this.alcohol
        metadata.iron = this.iron
        metadata.vitaminC = this.vitaminC
        metadata.vitaminA = this.vitaminA
        metadata.vitaminD = this.vitaminD
        metadata.vitaminB6 = this.vitaminB6
        metadata.vitaminB12 = this.vitaminB12
        metadata.vitaminB12Added = this.vitaminB12Added
        metadata.vitaminE = this.vitaminE
        metadata.vitaminEAdded = this.vitaminEAdded
        metadata.iodine = this.iodine
        metadata.calcium = this.calcium
        metadata.potassium = this.potassium
        metadata.magnesium = this.magnesium
        metadata.phosphorus = this.phosphorus
        metadata.sugarAlcohol = this.sugarAlcohol
        metadata.servingSizes = this.servingSizes
        metadata.servingUnits = this.servingUnits
        metadata.entityType = this.entityType
        metadata.children = this.children
        metadata.siblings = this.siblings
        metadata.parents = this.parents
        metadata.foodOrigins = this.foodOrigins
        metadata.barcode = this.barcode
        metadata.ingredientsDescription = this.ingredientsDescription
        metadata.tags = this.tags
        return metadata
    }

    /**
     * Object.clone makes a field-by-field copy, and implementing Cloneable is what keeps it from
     * throwing CloneNotSupportedException.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
