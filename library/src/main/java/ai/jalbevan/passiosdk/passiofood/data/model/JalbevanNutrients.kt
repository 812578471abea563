/*
 * Stores nutrient amounts per a reference weight and returns them scaled to a portion weight. Four
 * secondary constructors fill the per-reference fields: one sums ingredients weighted by
 * multipliers, one copies another instance, one takes explicit values, and one parses ParsedJson
 * nutrient records matched by id or short name. Each getter, directly or through an alias, passes
 * its field through one of three scaleValueByAmount overloads, which multiply by weight divided by
 * referenceWeight. The stored values never change after construction unless referenceWeight or an
 * internal field is reassigned, and a null nutrient stays null through scaling.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.ParsedJson
import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.Unit
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitEnergy
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import kotlin.reflect.KMutableProperty0

/**
 * Holds nutrient amounts measured per referenceWeight and exposes them scaled to weight. Only
 * weight is a primary-constructor property, so the generated equals, hashCode, toString and copy
 * consider weight alone, and copy() returns an instance whose reference values are all null.
 */
data class JalbevanNutrients(val weight: UnitMass) {
    /**
     * Reference values are amounts per this weight. Changing it after construction rescales every
     * getter result: refFat 10 g with referenceWeight 50 g and weight 100 g gives fat() = 20 g.
     */
    var referenceWeight: UnitMass = UnitMass(Grams, 100.0)
    /**
     * These are per-reference amounts, and null marks a nutrient with no data, which makes its
     * getter return null. Private fields are assigned only in this class's constructors, so after
     * construction only referenceWeight and the internal fields can change what the getters
     * return.
     */
    private var refFat: UnitMass? = null
    private var refSatFat: UnitMass? = null
    private var refMonounsaturatedFat: UnitMass? = null
    private var refPolyunsaturatedFat: UnitMass? = null
    private var refProteins: UnitMass? = null
    private var refCarbs: UnitMass? = null
    private var refCalories: UnitEnergy? = null
    private var refCholesterol: UnitMass? = null
    private var refSodium: UnitMass? = null
    private var refFibers: UnitMass? = null
    private var refTransFat: UnitMass? = null
    private var refSugars: UnitMass? = null
    private var refSugarsAdded: UnitMass? = null
    private var refAlcohol: UnitMass? = null
    private var refIron: UnitMass? = null
    /**
     * This field is internal, unlike most of its neighbours, so other code in the module can read
     * or overwrite it after construction. Such a write shows up in vitaminC() on the next call,
     * because getters read the field each time.
     */
    internal var refVitaminC: UnitMass? = null
    /**
     * This is a unitless Double, unlike every other nutrient. It therefore goes through the Double
     * overload of scaleValueByAmount and follows its own null rule when ingredients are summed.
     */
    private var refVitaminA: Double? = null
    internal var refVitaminD: UnitMass? = null
    internal var refVitaminB6: UnitMass? = null
    private var refVitaminB12: UnitMass? = null
    private var refVitaminB12Added: UnitMass? = null
    internal var refVitaminE: UnitMass? = null
    internal var refVitaminEAdded: UnitMass? = null
    private var refIodine: UnitMass? = null
    private var refCalcium: UnitMass? = null
    private var refPotassium: UnitMass? = null
    private var refMagnesium: UnitMass? = null
    private var refPhosphorus: UnitMass? = null
    private var refSugarAlcohol: UnitMass? = null
    /**
     * Zinc is internal and can be set from elsewhere in the module. Zinc has no short-name
     * fallback in the JSON constructor, so that constructor fills it only by id.
     */
    internal var refZinc: UnitMass? = null
    private var refSelenium: UnitMass? = null
    private var refFolicAcid: UnitMass? = null
    /**
     * All three vitamin K fields are internal. The aliases vitaminK() and vitaminKMenaquinone()
     * expose only the dihydrophylloquinone and menaquinone-4 forms, so phylloquinone is reachable
     * only under its own getter name.
     */
    internal var refVitaminKPhylloquinone: UnitMass? = null
    internal var refVitaminKMenaquinone4: UnitMass? = null
    internal var refVitaminKDihydrophylloquinone: UnitMass? = null
    private var refChromium: UnitMass? = null
    private var refVitaminARAE: UnitMass? = null

    // Sums every ingredient's reference values, each scaled by its amount
    constructor(ingredientsData: List<Pair<JalbevanNutrients, Double>>, weight: UnitMass) : this(weight) {
        // reduce throws on an empty ingredient list. A null accumulator is replaced by the next
        // value, so ingredients missing a nutrient at the front of the list don't null the total.
        // Each ingredient's own referenceWeight is not applied, and this instance keeps the
        // default 100 g referenceWeight.
        refFat = ingredientsData.map { (ingredient, amount) -> ingredient.refFat?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        // Each nutrient repeats the same map-then-reduce on its own, so no field depends on
        // another being summed first. For example, satFat 10 g with multiplier 0.5 plus satFat 4 g
        // with multiplier 2.0 gives 5 + 8 = 13 g.
        refSatFat = ingredientsData.map { (ingredient, amount) -> ingredient.refSatFat?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refMonounsaturatedFat = ingredientsData.map { (ingredient, amount) -> ingredient.refMonounsaturatedFat?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refPolyunsaturatedFat = ingredientsData.map { (ingredient, amount) -> ingredient.refPolyunsaturatedFat?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refProteins = ingredientsData.map { (ingredient, amount) -> ingredient.refProteins?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refCarbs = ingredientsData.map { (ingredient, amount) -> ingredient.refCarbs?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refCholesterol = ingredientsData.map { (ingredient, amount) -> ingredient.refCholesterol?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refSodium = ingredientsData.map { (ingredient, amount) -> ingredient.refSodium?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refFibers = ingredientsData.map { (ingredient, amount) -> ingredient.refFibers?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refTransFat = ingredientsData.map { (ingredient, amount) -> ingredient.refTransFat?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refSugars = ingredientsData.map { (ingredient, amount) -> ingredient.refSugars?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refSugarsAdded = ingredientsData.map { (ingredient, amount) -> ingredient.refSugarsAdded?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refAlcohol = ingredientsData.map { (ingredient, amount) -> ingredient.refAlcohol?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refIron = ingredientsData.map { (ingredient, amount) -> ingredient.refIron?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refVitaminC = ingredientsData.map { (ingredient, amount) -> ingredient.refVitaminC?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refVitaminD = ingredientsData.map { (ingredient, amount) -> ingredient.refVitaminD?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refVitaminB6 = ingredientsData.map { (ingredient, amount) -> ingredient.refVitaminB6?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refVitaminB12 = ingredientsData.map { (ingredient, amount) -> ingredient.refVitaminB12?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refVitaminB12Added = ingredientsData.map { (ingredient, amount) -> ingredient.refVitaminB12Added?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refVitaminE = ingredientsData.map { (ingredient, amount) -> ingredient.refVitaminE?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refVitaminEAdded = ingredientsData.map { (ingredient, amount) -> ingredient.refVitaminEAdded?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refIodine = ingredientsData.map { (ingredient, amount) -> ingredient.refIodine?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refCalcium = ingredientsData.map { (ingredient, amount) -> ingredient.refCalcium?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refPotassium = ingredientsData.map { (ingredient, amount) -> ingredient.refPotassium?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refMagnesium = ingredientsData.map { (ingredient, amount) -> ingredient.refMagnesium?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refPhosphorus = ingredientsData.map { (ingredient, amount) -> ingredient.refPhosphorus?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refSugarAlcohol = ingredientsData.map { (ingredient, amount) -> ingredient.refSugarAlcohol?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        // Calories follow the same pattern and the same null rule, but on UnitEnergy values and
        // their times and plus operators.
        refCalories = ingredientsData.map { (ingredient, amount) -> ingredient.refCalories?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        // Vitamin A is a plain Double, so missing values after the first known one count as zero:
        // amounts [null, 2.0, null, 3.0] sum to 5.0. If every entry is null the result stays null.
        refVitaminA = ingredientsData.map { (ingredient, amount) -> ingredient.refVitaminA?.times(amount) }
            .reduce { acc, next -> if (acc == null) next else acc + (next ?: 0.0) }
        refZinc = ingredientsData.map { (ingredient, amount) -> ingredient.refZinc?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refSelenium = ingredientsData.map { (ingredient, amount) -> ingredient.refSelenium?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refFolicAcid = ingredientsData.map { (ingredient, amount) -> ingredient.refFolicAcid?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refVitaminKPhylloquinone = ingredientsData.map { (ingredient, amount) -> ingredient.refVitaminKPhylloquinone?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refChromium = ingredientsData.map { (ingredient, amount) -> ingredient.refChromium?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refVitaminKMenaquinone4 = ingredientsData.map { (ingredient, amount) -> ingredient.refVitaminKMenaquinone4?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        refVitaminKDihydrophylloquinone = ingredientsData.map { (ingredient, amount) -> ingredient.refVitaminKDihydrophylloquinone?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
        // This is the last summed field. A new nutrient field needs its own line here, in the copy
        // constructor and in a getter, or it stays null in combined results.
        refVitaminARAE  = ingredientsData.map { (ingredient, amount) -> ingredient.refVitaminARAE?.times(amount) }
            .reduce { acc, next -> acc?.plus(next) ?: next }
    }

    /**
     * Reference values are carried over but referenceWeight is not. The new instance keeps 100 g,
     * so the source's values are read as per 100 g whatever its referenceWeight was.
     */
    constructor(referenceNutrients: JalbevanNutrients, weight: UnitMass = UnitMass(Grams, 100.0)) :
            this(weight) {
        // Being in the same class lets this constructor read the source's private fields directly.
        // Each assignment shares the source's existing objects rather than building new ones. With
        // the default weight of 100 g, the getters return the source's stored values unscaled.
        refFat = referenceNutrients.refFat
        refSatFat = referenceNutrients.refSatFat
        refMonounsaturatedFat = referenceNutrients.refMonounsaturatedFat
        refPolyunsaturatedFat = referenceNutrients.refPolyunsaturatedFat
        refProteins = referenceNutrients.refProteins
        refCarbs = referenceNutrients.refCarbs
        refCalories = referenceNutrients.refCalories
        refCholesterol = referenceNutrients.refCholesterol
        refSodium = referenceNutrients.refSodium
        refFibers = referenceNutrients.refFibers
        refTransFat = referenceNutrients.refTransFat
        refSugars = referenceNutrients.refSugars
        refSugarsAdded = referenceNutrients.refSugarsAdded
        refAlcohol = referenceNutrients.refAlcohol
        refIron = referenceNutrients.refIron
        refVitaminC = referenceNutrients.refVitaminC
        refVitaminD = referenceNutrients.refVitaminD
        refVitaminB6 = referenceNutrients.refVitaminB6
        refVitaminB12 = referenceNutrients.refVitaminB12
        refVitaminB12Added = referenceNutrients.refVitaminB12Added
        refVitaminE = referenceNutrients.refVitaminE
        refVitaminEAdded = referenceNutrients.refVitaminEAdded
        refIodine = referenceNutrients.refIodine
        refCalcium = referenceNutrients.refCalcium
        refPotassium = referenceNutrients.refPotassium
        refMagnesium = referenceNutrients.refMagnesium
        refPhosphorus = referenceNutrients.refPhosphorus
        refSugarAlcohol = referenceNutrients.refSugarAlcohol
        // Vitamin A is carried over as a bare number, with no unit attached.
        refVitaminA = referenceNutrients.refVitaminA
        refZinc = referenceNutrients.refZinc
        refSelenium = referenceNutrients.refSelenium
        refFolicAcid = referenceNutrients.refFolicAcid
        refVitaminKPhylloquinone = referenceNutrients.refVitaminKPhylloquinone
        refChromium = referenceNutrients.refChromium
        refVitaminKMenaquinone4 = referenceNutrients.refVitaminKMenaquinone4
        refVitaminKDihydrophylloquinone = referenceNutrients.refVitaminKDihydrophylloquinone
        refVitaminARAE = referenceNutrients.refVitaminARAE
    }

    /**
     * Weight is fixed at 100 g, so with the default referenceWeight every getter returns the
     * stored value unchanged. Zinc, selenium, folic acid, chromium, the vitamin K forms and
     * vitaminARAE are not parameters here and stay null.
     */
    constructor(
        refFat: UnitMass?,
        refSatFat: UnitMass?,
        refMonounsaturatedFat: UnitMass?,
        refPolyunsaturatedFat: UnitMass?,
        proteins: UnitMass?,
        refCarbs: UnitMass?,
        calories: UnitEnergy?,
        refCholesterol: UnitMass?,
        refSodium: UnitMass?,
        refFibers: UnitMass?,
        refTransFat: UnitMass?,
        refSugars: UnitMass?,
        refSugarsAdded: UnitMass?,
        refAlcohol: UnitMass?,
        refIron: UnitMass?,
        refVitaminC: UnitMass?,
        refVitaminD: UnitMass?,
        refVitaminB6: UnitMass?,
        refVitaminB12: UnitMass?,
        refVitaminB12Added: UnitMass?,
        refVitaminE: UnitMass?,
        refVitaminEAdded: UnitMass?,
        refIodine: UnitMass?,
        refCalcium: UnitMass?,
        refPotassium: UnitMass?,
        refMagnesium: UnitMass?,
        refPhosphorus: UnitMass?,
        refSugarAlcohol: UnitMass?,
        vitaminA: Double?,
    ) : this(UnitMass(Grams, 100.0)) {
        // The parameters shadow the fields of the same name and are read-only, so this. is
        // required. Without it, refFat = refFat would try to assign the parameter and fail to
        // compile.
        this.refFat = refFat
        this.refSatFat = refSatFat
        this.refMonounsaturatedFat = refMonounsaturatedFat
        this.refPolyunsaturatedFat = refPolyunsaturatedFat
        // proteins and calories differ from the field names refProteins and refCalories, so these
        // two lines need no this. qualifier.
        refProteins = proteins
        this.refCarbs = refCarbs
        refCalories = calories
        this.refCholesterol = refCholesterol
        this.refSodium = refSodium
        this.refFibers = refFibers
        this.refTransFat = refTransFat
        this.refSugars = refSugars
        this.refSugarsAdded = refSugarsAdded
        this.refAlcohol = refAlcohol
        this.refIron = refIron
        this.refVitaminC = refVitaminC
        this.refVitaminD = refVitaminD
        this.refVitaminB6 = refVitaminB6
        this.refVitaminB12 = refVitaminB12
        this.refVitaminB12Added = refVitaminB12Added
        this.refVitaminE = refVitaminE
        this.refVitaminEAdded = refVitaminEAdded
        this.refIodine = refIodine
        this.refCalcium = refCalcium
        this.refPotassium = refPotassium
        this.refMagnesium = refMagnesium
        this.refPhosphorus = refPhosphorus
        this.refSugarAlcohol = refSugarAlcohol
        // The vitaminA parameter fills refVitaminA as a unitless number, and the vitaminA() getter
        // later scales it by the Double overload.
        refVitaminA = vitaminA
    }

    /**
     * weight has a default but comes before responseNutrients, which has none. A caller that
     * relies on the default must therefore pass responseNutrients as a named argument.
     */
    internal constructor(weight: UnitMass = UnitMass(Grams, 100.0), responseNutrients: List<ParsedJson>) : this(
        weight
    ) {
        // Records are applied in list order straight onto the fields. return@forEach ends only the
        // current record, not the loop, so a record with an unparsable unit or no short name does
        // not stop the rest.
        responseNutrients.forEach { nutrientRecord ->
            val unit = Unit.unitFromString(nutrientRecord.nutrients?.unit ?: "g") ?: return@forEach
            // A missing amount becomes zero for every UnitMass and UnitEnergy field. Vitamin A
            // takes the raw amount instead, so a missing one leaves it null.
            val amount = nutrientRecord.doubleValue ?: 0.0
            // Match by nutrient id first, then fall back to the nutrient's short name
            when (nutrientRecord.longValue) {
                // When several records map to the same field, the last one in the list wins.
                1603211196544L -> refProteins = UnitMass(unit, amount)
                // An id match never consults the short name. A record with a listed id is stored
                // under that id's field even if its name says something else.
                1603211196545L -> refFat = UnitMass(unit, amount)
                1603211196546L -> refCarbs = UnitMass(unit, amount)
                // Calories is the only id branch that builds a UnitEnergy. It receives the same
                // parsed Unit that the mass fields get.
                1603211196548L -> refCalories = UnitEnergy(unit, amount)
                1603211196571L -> refFibers = UnitMass(unit, amount)
                1603211196679L -> refSatFat = UnitMass(unit, amount)
                1603211196678L -> refTransFat = UnitMass(unit, amount)
                1603211196677L -> refCholesterol = UnitMass(unit, amount)
                1603211196583L -> refSodium = UnitMass(unit, amount)
                1603211196674L -> refSugarsAdded = UnitMass(unit, amount)
                1603211196751L -> refSugars = UnitMass(unit, amount)
                1603211196577L -> refCalcium = UnitMass(unit, amount)
                // Iron can also be set by the short name "iron". If both an id record and a name
                // record for iron appear, the later one in the list is kept.
                1603211196579L -> refIron = UnitMass(unit, amount)
                1603211196582L -> refPotassium = UnitMass(unit, amount)
                // Vitamin A is stored as a bare number, so the record's unit must parse but is not
                // kept.
                1603211196594L -> refVitaminA = nutrientRecord.doubleValue
                1603211196626L -> refVitaminC = UnitMass(unit, amount)
                1603211196604L -> refVitaminD = UnitMass(unit, amount)
                1603211196631L -> refVitaminB6 = UnitMass(unit, amount)
                1603211196634L -> refVitaminB12 = UnitMass(unit, amount)
                1603211196580L -> refMagnesium = UnitMass(unit, amount)
                1603211196581L -> refPhosphorus = UnitMass(unit, amount)
                // Selenium, zinc, folic acid, the three vitamin K forms, chromium and vitamin A
                // RAE have no short-name fallback. A record for any of them must carry the
                // matching id, or it is ignored.
                1603211196593L -> refSelenium = UnitMass(unit, amount)
                1603211196585L -> refZinc = UnitMass(unit, amount)
                1603211196640L -> refFolicAcid = UnitMass(unit, amount)
                1603211196639L -> refVitaminKPhylloquinone = UnitMass(unit, amount)
                1603211196586L -> refChromium = UnitMass(unit, amount)
                1603211196637L -> refVitaminKMenaquinone4 = UnitMass(unit, amount)
                1603211196638L -> refVitaminKDihydrophylloquinone = UnitMass(unit, amount)
                // vitaminARAE is a UnitMass field, separate from the unitless vitamin A one, so
                // the two ids fill different fields and never overwrite each other.
                1603211196596L -> refVitaminARAE = UnitMass(unit, amount)
                else -> {
                    // A record without a short name is skipped, and names not listed here are
                    // ignored. Iodine, alcohol, the mono- and polyunsaturated fats, vitamin E,
                    // sugar alcohol and the "Added" vitamin fields can only be set through this
                    // name branch.
                    when (nutrientRecord.nutrients?.shortName ?: return@forEach) {
                        "calcium" -> refCalcium = UnitMass(unit, amount)
                        "carbs" -> refCarbs = UnitMass(unit, amount)
                        "calories" -> refCalories = UnitEnergy(unit, amount)
                        "fat" -> refFat = UnitMass(unit, amount)
                        "potassium" -> refPotassium = UnitMass(unit, amount)
                        "fibers" -> refFibers = UnitMass(unit, amount)
                        "iron" -> refIron = UnitMass(unit, amount)
                        "alcohol" -> refAlcohol = UnitMass(unit, amount)
                        "magnesium" -> refMagnesium = UnitMass(unit, amount)
                        "monounsaturatedFat" -> refMonounsaturatedFat =
                            UnitMass(unit, amount)
                        "satFat" -> refSatFat = UnitMass(unit, amount)
                        "phosphorus" -> refPhosphorus = UnitMass(unit, amount)
                        "polyunsaturatedFat" -> refPolyunsaturatedFat =
                            UnitMass(unit, amount)
                        "cholesterol" -> refCholesterol = UnitMass(unit, amount)
                        "sodium" -> refSodium = UnitMass(unit, amount)
                        "iodine" -> refIodine = UnitMass(unit, amount)
                        "protein" -> refProteins = UnitMass(unit, amount)
                        "sugarTotal" -> refSugars = UnitMass(unit, amount)
                        "sugarAdded" -> refSugarsAdded = UnitMass(unit, amount)
                        "transFat" -> refTransFat = UnitMass(unit, amount)
                        "vitaminA" -> refVitaminA = nutrientRecord.doubleValue
                        "vitaminB6" -> refVitaminB6 = UnitMass(unit, amount)
                        "vitaminB12Added" -> refVitaminB12Added = UnitMass(unit, amount)
                        "vitaminB12" -> refVitaminB12 = UnitMass(unit, amount)
                        "vitaminC" -> refVitaminC = UnitMass(unit, amount)
                        "vitaminD" -> refVitaminD = UnitMass(unit, amount)
                        "vitaminE" -> refVitaminE = UnitMass(unit, amount)
                        "vitaminEAdded" -> refVitaminEAdded = UnitMass(unit, amount)
                        "sugarAlcohol" -> refSugarAlcohol = UnitMass(unit, amount)
                    }
                }
            }
        }
    }

    /**
     * The scale factor is weight / referenceWeight, both in grams. For example, refFat 10 g,
     * referenceWeight 100 g and weight 250 g give 25 g. A null field stays null rather than
     * becoming zero.
     */
    private fun scaleValueByAmount(field: KMutableProperty0<UnitMass?>): UnitMass? {
        // field.get() reads through the bound property reference and returns the current value.
        // The early null return is what keeps the !! on the next line from throwing.
        if (field.get() == null) return null
        // weight is a val, so only a change to referenceWeight can alter this ratio. Both weights
        // are reduced with gramsValue() before dividing.
        return field.get()!! * (weight.gramsValue() / referenceWeight.gramsValue())
    }

    /**
     * Calories scale by the same mass ratio as the UnitMass fields.
     */
    private fun scaleValueByAmount(unitEnergy: UnitEnergy?): UnitEnergy? {
        // This overload takes the value rather than a property reference. calories() still sees
        // the current refCalories, because it passes the field's value afresh on every call.
        val ref = unitEnergy ?: return null
        return ref * (weight.gramsValue() / referenceWeight.gramsValue())
    }

    /**
     * Vitamin A uses the same ratio but carries no unit. For example, 1.5 per 100 g at weight 200
     * g gives 3.0.
     */
    private fun scaleValueByAmount(value: Double?): Double? {
        val ref = value ?: return null
        // This uses the same ratio as the other overloads. The product is a bare number, so a
        // caller must know which unit vitamin A was stored in.
        return (weight.gramsValue() / referenceWeight.gramsValue()) * ref
    }

    /**
     * Passing the property reference means the field is read when the getter is called, so later
     * changes to it are reflected.
     */
    fun fat(): UnitMass? = scaleValueByAmount(this::refFat)

    /**
     * Like most getters, this returns null, not zero, when no saturated fat value was set.
     */
    fun satFat(): UnitMass? = scaleValueByAmount(this::refSatFat)

    fun monounsaturatedFat(): UnitMass? = scaleValueByAmount(this::refMonounsaturatedFat)

    fun polyunsaturatedFat(): UnitMass? = scaleValueByAmount(this::refPolyunsaturatedFat)

    /**
     * protein() has a singular name but reads the plural field refProteins. The JSON constructor
     * fills that field by id or by the short name "protein".
     */
    fun protein(): UnitMass? = scaleValueByAmount(this::refProteins)

    fun carbs(): UnitMass? = scaleValueByAmount(this::refCarbs)

    /**
     * This uses the UnitEnergy overload, with refCalories's current value passed in, and scales it
     * by the same mass ratio.
     */
    fun calories(): UnitEnergy? = scaleValueByAmount(refCalories)

    fun cholesterol(): UnitMass? = scaleValueByAmount(this::refCholesterol)

    fun sodium(): UnitMass? = scaleValueByAmount(this::refSodium)

    fun fibers(): UnitMass? = scaleValueByAmount(this::refFibers)

    fun transFat(): UnitMass? = scaleValueByAmount(this::refTransFat)

    /**
     * sugarsTotal() returns exactly this value. The JSON constructor fills it by id or by the
     * short name "sugarTotal", not "sugars".
     */
    fun sugars(): UnitMass? = scaleValueByAmount(this::refSugars)

    fun sugarsAdded(): UnitMass? = scaleValueByAmount(this::refSugarsAdded)

    /**
     * No id branch sets alcohol, so from JSON it arrives only through the short name "alcohol".
     */
    fun alcohol(): UnitMass? = scaleValueByAmount(this::refAlcohol)

    fun iron(): UnitMass? = scaleValueByAmount(this::refIron)

    fun vitaminC(): UnitMass? = scaleValueByAmount(this::refVitaminC)

    /**
     * This returns a unitless Double, not a UnitMass, because refVitaminA is stored as a plain
     * number.
     */
    fun vitaminA(): Double? = scaleValueByAmount(refVitaminA)

    fun vitaminD(): UnitMass? = scaleValueByAmount(this::refVitaminD)

    fun vitaminB6(): UnitMass? = scaleValueByAmount(this::refVitaminB6)

    fun vitaminB12(): UnitMass? = scaleValueByAmount(this::refVitaminB12)

    /**
     * No id branch sets this field, so from JSON it comes only through the short name
     * "vitaminB12Added".
     */
    fun vitaminB12Added(): UnitMass? = scaleValueByAmount(this::refVitaminB12Added)

    /**
     * vitaminE() and vitaminEAdded() read separate fields. The JSON constructor sets each only
     * from its own short name.
     */
    fun vitaminE(): UnitMass? = scaleValueByAmount(this::refVitaminE)

    fun vitaminEAdded(): UnitMass? = scaleValueByAmount(this::refVitaminEAdded)

    /**
     * Iodine has no id branch, so it is filled from JSON only by the short name "iodine". The
     * explicit-value constructor and aggregation can also set it.
     */
    fun iodine(): UnitMass? = scaleValueByAmount(this::refIodine)

    fun calcium(): UnitMass? = scaleValueByAmount(this::refCalcium)

    fun potassium(): UnitMass? = scaleValueByAmount(this::refPotassium)

    fun magnesium(): UnitMass? = scaleValueByAmount(this::refMagnesium)

    fun phosphorus(): UnitMass? = scaleValueByAmount(this::refPhosphorus)

    /**
     * The JSON short name here is "sugarAlcohol", and no id maps to this field.
     */
    fun sugarAlcohol(): UnitMass? = scaleValueByAmount(this::refSugarAlcohol)

    fun zinc(): UnitMass? = scaleValueByAmount(this::refZinc)

    fun selenium(): UnitMass? = scaleValueByAmount(this::refSelenium)

    fun folicAcid(): UnitMass? = scaleValueByAmount(this::refFolicAcid)

    /**
     * No alias returns this form. vitaminK() returns the dihydrophylloquinone value instead.
     */
    fun vitaminKPhylloquinone(): UnitMass? = scaleValueByAmount(this::refVitaminKPhylloquinone)

    fun chromium(): UnitMass? = scaleValueByAmount(this::refChromium)

    fun vitaminKMenaquinone4(): UnitMass? = scaleValueByAmount(this::refVitaminKMenaquinone4)

    /**
     * vitaminK() returns this same value under a shorter name.
     */
    fun vitaminKDihydrophylloquinone(): UnitMass? = scaleValueByAmount(this::refVitaminKDihydrophylloquinone)

    /**
     * This is scaled like any mass field. It is independent of vitaminA(), which returns the
     * unitless value.
     */
    fun vitaminARAE(): UnitMass? = scaleValueByAmount(this::refVitaminARAE)

    // Names BrandedProductSubmitter reads: total sugars, menaquinone-4 and dihydrophylloquinone
    // (sent as "sugarTotal", "vitaminKMenaquinone4" and "vitaminKDihydrophylloquinone").
    fun sugarsTotal(): UnitMass? = sugars()

    /**
     * This alias returns the menaquinone-4 value unchanged, with the same weight scaling.
     */
    fun vitaminKMenaquinone(): UnitMass? = vitaminKMenaquinone4()

    /**
     * This returns only the dihydrophylloquinone form, not a sum with phylloquinone or
     * menaquinone-4. It is null when that form is missing, even if the other forms are set.
     */
    fun vitaminK(): UnitMass? = vitaminKDihydrophylloquinone()

}
