/*
 * Checks icon lookup and the on-disk icon cache against the bundled JPEG assets under foodIcons/.
 * Images are compared by the colour of their centre pixel only. lookupIconsFor returns a pair of a
 * placeholder for the entity type and the icon found for the ID, or null. IconCache stores a
 * bitmap under an ID and a size, and loads it back only for that same size.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.passiosdk.passiofood.data.model.IconDefaults
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanIDEntityType
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IconsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Only one pixel is sampled, so two images with the same centre colour count as equal.
     */
    private fun centre(bitmap: Bitmap) = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)

    /**
     * Decodes the asset the SDK is expected to use, so the expected colour comes from the same
     * file.
     */
    private fun assetColour(name: String) = centre(context.assets.open("foodIcons/$name.jpg").use { BitmapFactory.decodeStream(it) })

    @Test
    fun lookupGivesTheEntityTypesPlaceholderAndTheBundledIconOfAnIdThatHasOne() {
        val sdk = JalbevanSDK.getInstance()
        val bundled = IconDefaults.jalbevanRecipeIcon.iconName
        val colours = JalbevanIDEntityType.values().map { type ->
            val (placeholder, none) = sdk.lookupIconsFor(context, "FRU0001", IconSize.PX90, type)
            assertNull(none)
            // The recipe icon's own asset name is used as the ID, so an icon file exists for it
            // under every entity type.
            val (_, icon) = sdk.lookupIconsFor(context, bundled, IconSize.PX90, type)
            assertEquals(assetColour(bundled), centre((icon as BitmapDrawable).bitmap))
            // The placeholder's centre colour is the block's last value and becomes this type's
            // entry in `colours`.
            centre((placeholder as BitmapDrawable).bitmap)
                .also { assertEquals(assetColour(IconDefaults.entityTypeToIcon(type).iconName), it) }
        }
        // Group, item and favorite share one icon; the other kinds each have a colour of their own.
        assertEquals(IconDefaults.values().size, colours.toSet().size)
    }

    @Test
    fun savedIconIsLoadedBackForItsSizeOnly() {
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // The 4 x 4 bitmap is filled with red, so any pixel read back identifies it.
        IconCache.saveIcon(context, "VEG0001", bitmap, IconSize.PX90)
        val loaded = IconCache.loadIcon(context, "VEG0001", IconSize.PX90)
        assertEquals(Color.RED, loaded!!.getPixel(1, 1))
        // The same ID at another size finds nothing.
        assertNull(IconCache.loadIcon(context, "VEG0001", IconSize.PX180))
    }
}
