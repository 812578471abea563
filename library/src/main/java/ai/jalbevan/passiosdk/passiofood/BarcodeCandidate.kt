package ai.jalbevan.passiosdk.passiofood

import android.graphics.RectF

/**
 * Represents a barcode candidate detected during barcode scanning
 *
 * @property barcode Barcode string
 * @property boundingBox The rectangular bounding box of the barcode
 */
data class BarcodeCandidate(val barcode: String, val boundingBox: RectF)
