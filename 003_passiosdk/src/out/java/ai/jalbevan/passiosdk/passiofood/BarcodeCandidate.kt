/*
 * Pairs a decoded barcode string with the box where it was found.
 */
package ai.jalbevan.passiosdk.passiofood

import android.graphics.RectF

data class BarcodeCandidate(val barcode: String, val boundingBox: RectF)
