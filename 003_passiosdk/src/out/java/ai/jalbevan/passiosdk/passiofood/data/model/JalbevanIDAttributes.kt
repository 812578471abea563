/*
 * Holds one food entity's identity, its parent, child and sibling links, and either single-item
 * nutrition data or a recipe. Each secondary constructor funnels into the primary one. They fill
 * the item or the recipe slot and null the other, build a bare placeholder from child ids, or
 * build from a parsed `FoodItemJson`. The group accessors write this object's id and name into the
 * nested item or recipe. `deepCopy` duplicates those nested objects so such writes stay local to
 * one copy.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.FoodItemJson

data class JalbevanIDAttributes(
    val jalbevanID: String,
    val name: String,
    val entityType: JalbevanIDEntityType,
    val parents: List<JalbevanAlternative>?,
    val children: List<JalbevanAlternative>?,
    val siblings: List<JalbevanAlternative>?,
    val jalbevanFoodItemData: JalbevanFoodItemData?,
    val jalbevanFoodRecipe: JalbevanFoodRecipe?,
    val condiments: List<JalbevanFoodItemData>? = null,
    val confusionAlternatives: List<String>? = null,
    val invisibleIngredients: List<String>? = null,
) {
    /**
     * Declared in the class body, so these are not part of `equals`, `hashCode` or `toString`;
     * `copy()` recomputes them from the copied lists.
     */
    val parentsJalbevanIDs: List<String>? = parents?.map { it.jalbevanID }
    val childrenJalbevanIDs: List<String>? = children?.map { it.jalbevanID }

    /**
     * Item-only form: recipe and condiments are always null here.
     */
    constructor(
        jalbevanID: String,
        name: String,
        entityType: JalbevanIDEntityType,
        parents: List<JalbevanAlternative>? = null,
        children: List<JalbevanAlternative>? = null,
        siblings: List<JalbevanAlternative>? = null,
        jalbevanFoodItemData: JalbevanFoodItemData?,
        confusionAlternatives: List<String>? = null,
        invisibleIngredients: List<String>? = null,
    ) : this(
        jalbevanID,
        name,
        entityType,
        parents,
        children,
        siblings,
        jalbevanFoodItemData,
        null,
        null,
        confusionAlternatives,
        invisibleIngredients,
    )

    /**
     * Recipe-only form: item data and condiments are always null here.
     */
    constructor(
        jalbevanID: String,
        name: String,
        entityType: JalbevanIDEntityType,
        parents: List<JalbevanAlternative>? = null,
        children: List<JalbevanAlternative>? = null,
        siblings: List<JalbevanAlternative>? = null,
        recipeJalbevan: JalbevanFoodRecipe?,
        confusionAlternatives: List<String>? = null,
        invisibleIngredients: List<String>? = null,
    ) : this(
        jalbevanID,
        name,
        entityType,
        parents,
        children,
        siblings,
        null,
        recipeJalbevan,
        null,
        confusionAlternatives,
        invisibleIngredients,
    )

    /**
     * Takes children before parents. Entity type, item, recipe and condiments come from `copy` by
     * reference, so writes through the group accessors reach both objects. Confusion alternatives
     * and invisible ingredients are not inherited and default to null.
     */
    constructor(
        copy: JalbevanIDAttributes,
        jalbevanID: String,
        name: String,
        children: List<JalbevanAlternative>?,
        parents: List<JalbevanAlternative>?,
        siblings: List<JalbevanAlternative>?,
        confusionAlternatives: List<String>? = null,
        invisibleIngredients: List<String>? = null,
    ) : this(
        jalbevanID,
        name,
        copy.entityType,
        parents,
        children,
        siblings,
        copy.jalbevanFoodItemData,
        copy.jalbevanFoodRecipe,
        copy.condiments,
        confusionAlternatives,
        invisibleIngredients,
    )

    /**
     * Placeholder with an empty name and `item` type. For example, children ["a", "b"] become two
     * alternatives with those ids and empty names.
     */
    constructor(jalbevanID: String, children: List<String>?) : this(
        jalbevanID = jalbevanID,
        name = "",
        entityType = JalbevanIDEntityType.item,
        parents = null,
        children = children?.map {
            JalbevanAlternative(
                jalbevanID = it,
                name = "",
            )
        },
        siblings = null,
        jalbevanFoodItemData = null,
        jalbevanFoodRecipe = null,
        condiments = null,
        confusionAlternatives = null,
    )

    /**
     * The id is the type's value prefixed to the branded id. Links come from `localAttrs` and are
     * null when it is absent. A null name becomes "".
     */
    constructor(
        responseIngredient: FoodItemJson,
        type: JalbevanIDEntityType,
        localAttrs: JalbevanIDAttributes? = null,
    ) : this(
        jalbevanID = type.value + responseIngredient.branded.id,
        name = responseIngredient.name.orEmpty(),
        entityType = type,
        parents = localAttrs?.parents,
        children = localAttrs?.children,
        siblings = localAttrs?.siblings,
        jalbevanFoodItemData = JalbevanFoodItemData(responseIngredient),
        jalbevanFoodRecipe = null,
        condiments = null,
        confusionAlternatives = null,
        invisibleIngredients = null,
    )

    /**
     * Item data wins whenever it exists with a license. Otherwise the first recipe ingredient with
     * a non-null license supplies it, else null.
     */
    val openFoodLicense: String?
        get() = jalbevanFoodItemData?.openFoodLicense
            ?: jalbevanFoodRecipe?.foodItems?.firstOrNull { item ->
                    item.openFoodLicense != null
                }?.let {
                    it.openFoodLicense
                }

    /**
     * Mutates the held item in place rather than returning a fresh one.
     */
    fun jalbevanFoodItemDataForGroup(): JalbevanFoodItemData? {
        return jalbevanFoodItemData?.also {
            it.jalbevanID = this.jalbevanID
            it.name = this.name
        }
    }

    fun foodRecipeForGroup(): JalbevanFoodRecipe? {
        return jalbevanFoodRecipe?.also {
            it.jalbevanID = this.jalbevanID
            it.name = this.name
        }
    }

    /**
     * The recipe is consulted only when there is no item data; with neither, the result is false.
     */
    fun isOpenFood(): Boolean {
        return jalbevanFoodItemData?.isOpenFood()
            ?: jalbevanFoodRecipe?.isOpenFood()
            ?: false
    }

    /**
     * Plain `copy()` would share the nested item and recipe. The relation lists are still shared.
     */
    internal fun deepCopy(): JalbevanIDAttributes {
        val deepCopyJalbevanFoodItemData = jalbevanFoodItemData?.deepCopy()
        val deepCopyJalbevanFoodRecipe = jalbevanFoodRecipe?.deepCopy()
        return this.copy(
            jalbevanFoodItemData = deepCopyJalbevanFoodItemData,
            jalbevanFoodRecipe = deepCopyJalbevanFoodRecipe,
        )
    }
}
