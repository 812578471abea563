/*
 * Parses a nutrients JSON string and exposes selected nutrient values as lazy properties. Each
 * value is read from this object by its own initializer the first time it is accessed.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class NutrientsJson(json: String) : JSONObject(json) {
    val energy = lazy(EnergyLambda(this))
    val protein = lazy(ProteinLambda(this))
    val carbohydrate = lazy(CarbohydrateLambda(this))
    val cholesterol = lazy(CholesterolLambda(this))
    val sodium = lazy(SodiumLambda(this))
    val sugar = lazy(SugarLambda(this))
}
