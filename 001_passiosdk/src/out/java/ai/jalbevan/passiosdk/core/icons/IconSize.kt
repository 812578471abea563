/*
 * Three fixed icon sizes, each carrying its pixel dimension.
 */
package ai.jalbevan.passiosdk.core.icons

internal enum class IconSize(val dimen: Int) {

    PX90(90), PX180(180), PX360(360);
}
