/*
 * Identifies a food entity by ID and display name; when omitted, the icon filename falls back to
 * the default food-item icon and the entity type to item.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

import ai.jalbevan.passiosdk.passiofood.data.model.IconDefaults
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanIDEntityType

internal data class FoodEntityResult(
    val jalbevanID: String,
    val displayName: String,
    val filenameIcon: String = IconDefaults.jalbevanFoodItemIcon.iconName,
    val entityType: JalbevanIDEntityType = JalbevanIDEntityType.item
)
