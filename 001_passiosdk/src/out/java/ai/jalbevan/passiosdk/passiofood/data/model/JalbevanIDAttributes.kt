package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.LazyConfigJson

/**
 * JalbevanIDAttributes includes information such as attributes like "parents", "children", "siblings", food items or recipe data
 *
 * @property jalbevanID Unique identifier for the node.
 * @property name Default name for the node.
 * @property entityType The type of underlying entity which the node describes.
 * @property parents A list of parent nodes.
 * @property children A list of child nodes.
 * @property siblings A list of sibling nodes.
 * @property jalbevanFoodItemData Underlying Jalbevan food if available.
 * @property jalbevanFoodRecipe Underlying Jalbevan recipe if available.
 * @property condiments Condiment food items.
 * @property confusionAlternatives Jalbevan IDs of alternatives the node may be confused with.
 * @property invisibleIngredients Jalbevan IDs of ingredients that are not visible.
 */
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
     * Computed once at construction. It is null when parents is null and empty when parents is
     * empty.
     */
    val parentsJalbevanIDs: List<String>? = parents?.map { it.jalbevanID }

    val childrenJalbevanIDs: List<String>? = children?.map { it.jalbevanID }

    /**
     * apply changes the stored jalbevanFoodItemData itself, so it keeps this node's ID and name
     * afterwards. Call deepCopy first to leave the original untouched.
     */
    fun jalbevanFoodItemDataForGroup(): JalbevanFoodItemData? {
        return jalbevanFoodItemData?.apply {
            jalbevanID = this@JalbevanIDAttributes.jalbevanID
            name = this@JalbevanIDAttributes.name
        }
    }

    /**
     * Like jalbevanFoodItemDataForGroup, this changes the stored recipe itself rather than a copy.
     */
    fun foodRecipeForGroup(): JalbevanFoodRecipe? {
        return jalbevanFoodRecipe?.apply {
            jalbevanID = this@JalbevanIDAttributes.jalbevanID
            name = this@JalbevanIDAttributes.name
        }
    }

    /**
     * Item data takes precedence, and the recipe is checked only when item data is null. With
     * neither present, the result is false.
     */
    fun isOpenFood(): Boolean {
        return jalbevanFoodItemData?.isOpenFood() ?: jalbevanFoodRecipe?.isOpenFood() ?: false
    }

    /**
     * The item's license comes first. Otherwise the first non-null license among the recipe's food
     * items is used, or null if there is none.
     */
    fun getOpenFoodLicense(): String? {
        return jalbevanFoodItemData?.openFoodLicense ?: jalbevanFoodRecipe?.foodItems?.firstNotNullOfOrNull {
            it.openFoodLicense
        }
    }

    /**
     * Copies the attributes, deep copying the food item data and the recipe.
     */
    internal fun deepCopy(): JalbevanIDAttributes {
        // The parent, child, sibling, condiment and ID lists are shared with this instance; only
        // the food data and recipe go through deepCopy.
        return JalbevanIDAttributes(
            jalbevanID,
            name,
            entityType,
            parents,
            children,
            siblings,
            jalbevanFoodItemData?.deepCopy(),
            jalbevanFoodRecipe?.deepCopy(),
            condiments,
            confusionAlternatives,
            invisibleIngredients
        )
    }

    /**
     * Takes the entity type, food item data, recipe and condiments from [copy].
     */
    internal constructor(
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
        invisibleIngredients
    )

    /**
     * This builds a recipe node, whose item data and condiments are always null. A null recipe
     * must be passed by name, or the call clashes with the item-data overload.
     */
    internal constructor(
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
        jalbevanFoodItemData = null,
        recipeJalbevan,
        condiments = null,
        confusionAlternatives,
        invisibleIngredients
    )

    /**
     * This builds an item node, whose recipe and condiments are always null. A null item must be
     * passed by name, for the same overload reason.
     */
    internal constructor(
        jalbevanID: String,
        name: String,
        entityType: JalbevanIDEntityType,
        parents: List<JalbevanAlternative>? = null,
        children: List<JalbevanAlternative>? = null,
        siblings: List<JalbevanAlternative>? = null,
        jalbevanFoodItemDataForDefault: JalbevanFoodItemData?,
        confusionAlternatives: List<String>? = null,
        invisibleIngredients: List<String>? = null,
    ) : this(
        jalbevanID,
        name,
        entityType,
        parents,
        children,
        siblings,
        jalbevanFoodItemDataForDefault,
        jalbevanFoodRecipe = null,
        condiments = null,
        confusionAlternatives,
        invisibleIngredients
    )

    /**
     * This makes an ID-only item node, with an empty name and empty child names.
     */
    internal constructor(
        jalbevanID: String,
        children: List<String>?,
    ) : this(
        jalbevanID = jalbevanID,
        name = "",
        entityType = JalbevanIDEntityType.item,
        parents = null,
        children = children?.map { JalbevanAlternative(it, "") },
        siblings = null,
        jalbevanFoodItemData = null,
        jalbevanFoodRecipe = null,
        condiments = null,
        confusionAlternatives = null,
        invisibleIngredients = null,
    )

    /**
     * The ID is the type value plus the product code, e.g. barcode with "123" gives "barcode123".
     * Relationships come from localAttrs when it is given.
     */
    internal constructor(
        responseIngredient: LazyConfigJson,
        type: JalbevanIDEntityType,
        localAttrs: JalbevanIDAttributes? = null
    ) : this(
        jalbevanID = type.value + responseIngredient.product.value?.productCode?.value,
        name = responseIngredient.title.value ?: "",
        entityType = type,
        parents = localAttrs?.parents,
        children = localAttrs?.children,
        siblings = localAttrs?.siblings,
        jalbevanFoodItemData = JalbevanFoodItemData(responseIngredient),
        jalbevanFoodRecipe = null,
        condiments = null,
        confusionAlternatives = null,
        invisibleIngredients = null
    )
}
