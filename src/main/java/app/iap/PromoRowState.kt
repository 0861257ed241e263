/*
 * Carries one row's content, element type, width, estimated height and insets as read-only values;
 * paddings default to zero and subtype to null.
 */
package app.iap

import androidx.lifecycle.ViewModel
import app.data.ElementType

class PromoRowState(
    val content: String,
    val type: ElementType,
    val width: Int,
    val estimatedHeight: Int,
    val horizontalInset: Int,
    val topPadding: Int = 0,
    val bottomPadding: Int = 0,
    val subtype: String? = null
) : ViewModel()
