/*
 * Runs one of four popup callbacks, chosen by caseIndex, and casts the untyped argument to what
 * that case expects. Case 0 runs after the page has adjusted its dimensions: for modals it
 * requests metadata, which comes back as case 3, and for banners it sets a drag constraint. Case 1
 * shows the popup on an activity. Case 2 fades the popup in once its window exists. Any other
 * index reads rect sizes from metadata JSON and resizes the owner.
 */
package app.message2

import android.animation.ValueAnimator
import android.app.Activity
import android.view.animation.LinearInterpolator
import android.widget.PopupWindow

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.velsarix.runtime.DragConstraint
import app.velsarix.runtime.DragDirection
import app.velsarix.runtime.SdkLogging

import com.velsarix.android.PNHelpers

import kotlin.jvm.internal.Ref

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Any caseIndex other than 0, 1 or 2 goes to the metadata branch. The argument must have the type
 * its case expects, or the cast throws ClassCastException.
 */
class PopupLambda(private val owner: AppMessageView, private val caseIndex: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
            // This line only checks the result type; the string content is not used.
            p1 as String
            if (owner.message.isModal) {
                // Fetches metadata so the else branch can size the modal from rect.height and
                // rect.width.
                owner.callJavascript("GetMessageMetaData", null, PopupLambda(owner, 3))
            }
            owner.webView.apply {
                // If the page has no rendered content yet, no drag constraint is set.
                if (this.contentHeight <= 0)
                    return@apply

                // Top banners can only be dragged down, bounded by the card's bottom edge. Bottom
                // banners can only be dragged up, bounded by its top edge. Other styles keep
                // whatever constraint was already set, since there is no else branch.
                when {
                    owner.message.isTopBanner(owner.context) -> { owner.view.directionConstraint =
                            DragConstraint(
                                DragDirection.DOWN,
                                owner.cardView.bottom
                            )
                    }
                    owner.message.isBottomBanner(owner.context) -> { owner.view.directionConstraint =
                            DragConstraint(
                                DragDirection.UP,
                                owner.cardView.top
                            )
                    }
                }
                if (owner.view.directionConstraint != null)
                    SdkLogging.logger.verbose("[] ${owner.message.messageId} Set ${owner.view.directionConstraint}")
            }
        }
        1 -> {
            val activity = p1 as Activity
            // Prevents the same popup from being shown twice when this is called repeatedly.
            if (!owner.displaying) {
                AppMessageView.showOnActivity(owner, activity)
            }
        }

        2 -> {
            p1 as PopupWindow
            // The popup is marked as displaying before the fade starts, so the auto-dismiss check
            // and case 1 already treat it as shown.
            owner.displaying = true
            // Fades from the current alpha to fully opaque over 200 ms; if alpha is already 1, the
            // animation changes nothing visible.
            ValueAnimator.ofFloat(owner.view.alpha, 1f).apply {
                addUpdateListener { owner.view.alpha = it.animatedValue as Float }
                interpolator = LinearInterpolator()
                duration = 200L
                addListener(NoOpAnimatorListener())
                start()
            }
        }
        else -> {
                val metaJson = p1 as String
            try {
                var jsonElement: JsonElement? =
                    Json.decodeFromString<JsonObject>(metaJson)

                // Walk the dotted path "rect.height" through nested JSON objects
                var heightValue: Any? = null
                // For {"rect":{"height":120.5}}, the walk steps from the root into rect with key
                // height, then reads 120.5. A missing key, a non-object node or a non-number
                // leaves heightValue null, and the resize is skipped.
                if (!"rect.height".isBlank()) {
                    val keys = "rect.height".split('.').toMutableList()
                    val key = Ref.ObjectRef<String>()
                    key.element = keys.removeFirstOrNull()
                    var current: JsonElement? = jsonElement
                    while (key.element != null) {
                        val node = current as? JsonObject ?: break
                        if (keys.isEmpty()) {
                            heightValue = try {
                                // jsonPrimitive throws when the element is an object or array; the
                                // catch turns that into null.
                                node[key.element]?.jsonPrimitive?.doubleOrNull
                            } catch (e: Throwable) {
                                null
                            }
                            break
                        }
                        // Descends one level through a local cursor, so jsonElement still points
                        // at the root for the width walk below.
                        current = node[key.element]
                        key.element = keys.removeFirstOrNull()
                    }
                }
                (heightValue as Double?)?.let {
                    // The dp value is truncated before conversion, so 120.5 is treated as 120 dp;
                    // the current width is passed unchanged.
                    owner.onResize(owner.width, PNHelpers.dpToPx(it.toInt()).toInt())
                }

                // Walk the dotted path "rect.width" through nested JSON objects
                var widthValue: Any? = null
                if (!"rect.width".isBlank()) {
                    val keys = "rect.width".split('.').toMutableList()
                    val key = Ref.ObjectRef<String>()
                    key.element = keys.removeFirstOrNull()
                    while (key.element != null) {
                        // This walk moves jsonElement itself down the path instead of using a
                        // separate cursor.
                        val node = jsonElement as? JsonObject ?: break
                        if (keys.isEmpty()) {
                            widthValue = try {
                                node[key.element]?.jsonPrimitive?.doubleOrNull
                            } catch (e: Throwable) {
                                null
                            }
                            break
                        }
                        jsonElement = node[key.element]
                        key.element = keys.removeFirstOrNull()
                    }
                }
                (widthValue as Double?)?.let {
                    // Only the width changes here; the height argument is whatever owner.height
                    // reports at this point.
                    owner.onResize(PNHelpers.dpToPx(it.toInt()).toInt(), owner.height)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // Runs on every metadata result, including failed parses, so the web view re-measures
            // after any resize.
            owner.webView.requestLayout()
        }
        }
    }
}
