/*
 * Holds everything known about one food identifier: its name, entity type, related parents,
 * children and siblings, and either a single food item or a recipe as its nutrition payload. The
 * secondary constructors pick which payload is filled, build placeholders, re-key an existing
 * entry, or convert a barcode response. The group accessors write this entry's ID and name into
 * the payload object it holds, so they change that object in place. The open-food properties and
 * deepCopy read and duplicate only the two payload objects.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.UpcResponse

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
    val invisibleIngredients: List<String>? = null
) {
    /**
     * Computed once at construction from the list given then; null when the list itself is null.
     */
    val parentsJalbevanIDs = parents?.map { it.jalbevanID }
    val childrenJalbevanIDs = children?.map { it.jalbevanID }

    /**
     * Sets only the food item payload and leaves the recipe and condiments null; the seventh
     * argument must be typed, because a bare null fits this and the recipe constructor equally.
     */
    constructor(
        jalbevanID: String, name: String, entityType: JalbevanIDEntityType,
        parents: List<JalbevanAlternative>? = null, children: List<JalbevanAlternative>? = null,
        siblings: List<JalbevanAlternative>? = null,
        jalbevanFoodItemDataForDefault: JalbevanFoodItemData?, confusionAlternatives: List<String>? = null,
        invisibleIngredients: List<String>? = null
    ) : this(
        jalbevanID, name, entityType, parents, children, siblings, jalbevanFoodItemDataForDefault, null, null,
        confusionAlternatives, invisibleIngredients
    )

    constructor(
        jalbevanID: String, name: String, entityType: JalbevanIDEntityType,
        parents: List<JalbevanAlternative>? = null, children: List<JalbevanAlternative>? = null,
        siblings: List<JalbevanAlternative>? = null,
        recipeJalbevan: JalbevanFoodRecipe?, confusionAlternatives: List<String>? = null,
        invisibleIngredients: List<String>? = null
    ) : this(
        jalbevanID, name, entityType, parents, children, siblings, null, recipeJalbevan, null,
        confusionAlternatives, invisibleIngredients
    )

    /**
     * Placeholder entry with an empty name and item type; each child ID is wrapped as an
     * alternative with an empty name.
     */
    constructor(jalbevanID: String, children: List<String>?)
            : this(
        jalbevanID, "", JalbevanIDEntityType.item, null,
        children?.map { JalbevanAlternative(it, "") }, null, null, null, null, null
    )

    /**
     * Keeps the copy's type, payload objects and condiments as the same instances, but does not
     * carry over its confusion alternatives or invisible ingredients, which default to null.
     */
    constructor(copy: JalbevanIDAttributes, jalbevanID: String, name: String, children: List<JalbevanAlternative>?,
                parents: List<JalbevanAlternative>?,
                siblings: List<JalbevanAlternative>?, confusionAlternatives: List<String>? = null,
                invisibleIngredients: List<String>? = null) : this(
        jalbevanID, name, copy.entityType, parents, children, siblings,
        copy.jalbevanFoodItemData, copy.jalbevanFoodRecipe, copy.condiments,
        confusionAlternatives, invisibleIngredients
    )

    /**
     * ID is the type value followed by the serving label, or the type value alone when there is no
     * label; a missing name becomes empty.
     */
    constructor(
        responseIngredient: UpcResponse, type: JalbevanIDEntityType,
        localAttrs: JalbevanIDAttributes? = null
    )
            : this(
        type.value + (responseIngredient.servingInfo?.label ?: ""), responseIngredient.name ?: "", type,
        localAttrs?.parents, localAttrs?.children, localAttrs?.siblings, JalbevanFoodItemData(responseIngredient),
        null, null, null, null
    )

    // Stamps this entry's ID and name onto the shared food item data and returns it
    fun jalbevanFoodItemDataForGroup(): JalbevanFoodItemData? {
        // The returned object is the held instance, so its edits are visible to every other entry
        // holding it; call deepCopy first to avoid that.
        val jalbevanFoodItemData = this.jalbevanFoodItemData ?: return null
        jalbevanFoodItemData.jalbevanID = this.jalbevanID
        jalbevanFoodItemData.name = this.name
        return jalbevanFoodItemData
    }

    // Stamps this entry's ID and name onto the shared recipe and returns it
    fun foodRecipeForGroup(): JalbevanFoodRecipe? {
        val recipeFood = this.jalbevanFoodRecipe ?: return null
        recipeFood.jalbevanID = this.jalbevanID
        recipeFood.name = this.name
        return recipeFood
    }

    /**
     * The item payload is checked before the recipe, and false is the result when neither is
     * present.
     */
    val isOpenFood: Boolean
        get() = this.jalbevanFoodItemData?.isOpenFood ?: this.jalbevanFoodRecipe?.isOpenFood ?: false

    /**
     * Falls back to the first recipe ingredient that carries a license.
     */
    val openFoodLicense: String?
        get() = this.jalbevanFoodItemData?.openFoodLicense
            ?: this.jalbevanFoodRecipe?.foodItems?.find { it.openFoodLicense != null }?.openFoodLicense

    /**
     * Only the two payload objects are duplicated; the relation lists and condiments are still
     * shared with the original.
     */
    internal fun deepCopy(): JalbevanIDAttributes =
        JalbevanIDAttributes(
            jalbevanID = this.jalbevanID,
            name = this.name,
            entityType = this.entityType,
            parents = this.parents,
            children = this.children,
            siblings = this.siblings,
            jalbevanFoodItemData = this.jalbevanFoodItemData?.deepCopy(),
            jalbevanFoodRecipe = this.jalbevanFoodRecipe?.deepCopy(),
            condiments = this.condiments,
            confusionAlternatives = this.confusionAlternatives,
            invisibleIngredients = this.invisibleIngredients
        )
}
