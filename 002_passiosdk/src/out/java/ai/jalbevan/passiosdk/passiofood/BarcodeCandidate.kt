package ai.jalbevan.passiosdk.passiofood

import android.graphics.RectF

/**
 * Class representing barcode scanner candidate
 *
 * @property barcode detected barcode value string
 * @property boundingBox detected barcode bounding rectangle in the source image coordinates
 */
data class BarcodeCandidate(

        val barcode: String,

        val boundingBox: RectF
)
