package models

import android.content.Context
import com.velsarix.android.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import app.messaging.model.DurationUnit
import app.messaging.model.MessageDisplayType
import app.messaging.model.MessagePosition
import app.messaging.model.TriggerType
import app.velsarix.runtime.SdkLogging
import session.SessionManager
import util.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@Serializable
@SerialName("com.velsarix.android.models.PNAppMessage")
class AppMessage(
    /**
     * Identifier of the message.
     */
    @SerialName("id")
    val messageId: Int,

    /**
     * Human readable name of the message.
     */
    val name: String? = null,

    /**
     * Display priority of the message.
     */
    val priority: Int = 0,

    /**
     * Message display type (modal, banner, fullscreen)
     */
    val style: MessageDisplayType = MessageDisplayType.UNKNOWN,

    /**
     * The message schedules.
     */
    val schedules: List<Schedule>,

    /**
     * The HTML resource for the message.
     */
    @SerialName("template_html")
    var templateHtml: String? = null,

    /**
     * Location of the HTML resource for the message.
     */
    @SerialName("template_url")
    var templateUrl: String? = null,

    /**
     * Theme/position properties for the message.
     */
    val theme: MessageTheme? = null,

    /**
     * true if the message has been displayed.
     */
    var hasDisplayed: Boolean = false,

    /**
     * true if the close button should be showed. Defaults to the theme's setting.
     */
    val closeButtonVisible: Boolean = theme?.showCloseAction ?: false
) {
    companion object {
        const val TAG = "PNAppMessage"
    }

    /**
     * All trigger keys required to trigger this message.
     */
    val triggerKeys: Set<String>
        get() = this.conditions?.triggerKeys() ?: emptySet()

    /**
     * The conditions of the first schedule.
     */
    val conditions: PNAppMessageConditions?
        get() = this.schedules.firstOrNull()?.conditions

    /**
     * How long the message should be shown.  Defaults to 0 seconds.
     */
    val duration: RelativeDate
        get() = this.schedules.firstOrNull()?.behavior?.maxDisplayTime ?: RelativeDate(0.0, DurationUnit.SECONDS)

    /**
     * The trigger type that is required to trigger the message to display.
     */
    val eventType: TriggerType
        get() = this.schedules.firstOrNull()?.conditions?.type ?: TriggerType.SESSION_START

    /**
     * Whether the message can be shown more than once.
     */
    val isRecurring: Boolean
        get() = this.schedules.firstOrNull()?.behavior?.redisplay?.enabled ?: false

    /**
     * Interval (in seconds) that must expire since a message was last dismissed.
     */
    val intervalSeconds: Double
        get() = this.schedules.firstOrNull()?.behavior?.redisplay?.fcap?.intervalSeconds ?: 0.0

    /**
     * Checks if there is a condition with the specified key.
     */
    fun hasCondition(key: String): Boolean {
        return this.conditions?.triggerKeys()?.contains(key) ?: false
    }

    /**
     * Has this message been displayed and can it be displayed again based on frequency capping rules?
     * @param sessionManager The session manager in use.
     * @return True if the message cannot be displayed because it was already displayed or exceeds the session fcap.
     * */
    fun isFrequencyCapped(sessionManager: SessionManager): Boolean {
        val self = this

        // A message that has displayed and is not recurring stays capped whatever its fcap says.
        if (this.hasDisplayed && !this.isRecurring) return true

        // Without an fcap block, a recurring message is never capped. Without a last-seen date in
        // viewCounts, it is not capped either.
        this.schedules.firstOrNull()?.behavior?.redisplay?.fcap?.let { fcap ->
            val dateLastInteractedWith = sessionManager.viewCounts.lastSeen(
                this.messageId
            ) ?: return false

            // abs keeps the gap positive even when the last-seen date lies in the future. For
            // example, with a last view 30 s ago and intervalSeconds 60, the message stays capped
            // until 60 s have passed.
            val timeSinceInteraction = Math.abs(
                DateUtils.elapsedBetween(dateLastInteractedWith, TimeUnit.SECONDS, Date())
            )

            if (self.hasDisplayed && timeSinceInteraction <= fcap.intervalSeconds) {
                SdkLogging.logger.warn(
                    "[$TAG] $messageId locked in dismissed state for $timeSinceInteraction more seconds"
                )

                return true
            }
        }

        return false
    }

    /**
     * Check time condition.
     * @param sessionManager The session manager.
     * @return True if message meets conditions for time trigger, if there are no time conditions defined, if
     * the trigger type is not LIFETIME_IN_APP or SESSION_TIME_IN_APP, or if no timer exists for the scope.
     */
    fun checkTimeInScope(sessionManager: SessionManager): Boolean {
        val conditions = this.conditions ?: return true
        if (this.eventType != TriggerType.LIFETIME_IN_APP && this.eventType != TriggerType.SESSION_TIME_IN_APP) {
            return true
        }

        var allowed = true

        // With no timeInApp rules, allowed stays true.
        conditions.timeInApp?.let { timeInAppRules ->
            val delay = timeInAppRules.intervalSeconds

            // With no timer for the scope, the check passes. With a timer, tickCount must reach
            // the interval; for example, delay 30 with tickCount 29 fails and 30 passes.
            sessionManager.timerFor(conditions.type)?.let { timer ->
                allowed = timer.state().tickCount >= delay
                if (!allowed) SdkLogging.logger
                    .verbose("[$TAG] $messageId time-in-scope condition not satisfied: ${delay}s")
            } ?: return true
        }

        return allowed
    }

    /**
     * Check for custom conditions.
     * @param checkConditions The conditions to check.
     * @return True if message meets the conditions, else false.
     * */
    fun matchesCustomConditions(checkConditions: HashMap<String, String>): Boolean {
        val self = this

        // Only CUSTOM-triggered messages are filtered by stored triggers.
        if (this.eventType != TriggerType.CUSTOM) return true // skip events that aren't custom

        this.conditions?.let { conditions ->
            // Track the output of each condition that applies to this message
            var filteredConditions = checkConditions

            // Keep only the stored triggers whose keys this message's conditions reference.
            filteredConditions = LinkedHashMap(filteredConditions.filter { self.hasCondition(it.key) })

            // false if no conditions are present for custom trigger
            if (filteredConditions.isEmpty()) return false

            val conditionCheck = filteredConditions.map { (key, value) ->
                conditions.allowsEvent(key, value)
            }

            // Any single matching stored trigger is enough; the conditions are ORed, not ANDed.
            return conditionCheck.any { b -> b }
        }

        // A custom trigger with no conditions at all passes.
        return true
    }

    /**
     * Message position.  Banners use the theme's phone or tablet position and default to the bottom.
     */
    fun position(context: Context): MessagePosition {
        // UNKNOWN is positioned like a banner, but isBanner is false for it, so isTopBanner and
        // isBottomBanner return false. Adding an enum value needs a branch here.
        return when (this.style) {
            MessageDisplayType.UNKNOWN,
            MessageDisplayType.BANNER
            -> {
                val ms = this.theme?.position ?: MessagePositionConfig()
                // The tablet flag comes from a resource. A missing position for that device class
                // falls back to BOTTOM.
                val isTablet = context.resources.getBoolean(R.bool.is_tablet)
                (if (isTablet == false) ms.mobile else ms.tablet)
                    ?: MessagePosition.BOTTOM
            }

            MessageDisplayType.MODAL -> MessagePosition.CENTER
            MessageDisplayType.FULLSCREEN -> MessagePosition.FULLSCREEN
        }
    }

    /** Is this a banner message? */
    val isBanner: Boolean
        get() = this.style == MessageDisplayType.BANNER

    /** Is this a modal message? */
    val isModal: Boolean
        get() = this.style == MessageDisplayType.MODAL

    /** Is this a fullscreen message? */
    val isFullscreen: Boolean
        get() = this.style == MessageDisplayType.FULLSCREEN

    /** Is this a bottom (full-width) banner message? */
    fun isBottomBanner(context: Context): Boolean {
        return this.isBanner && this.position(context) == MessagePosition.BOTTOM
    }

    /** Is this a top (full-width) banner message? */
    fun isTopBanner(context: Context): Boolean {
        return this.isBanner && this.position(context) == MessagePosition.TOP
    }

    /**
     * True if we can show the message.
     * @param sessionManager the session manager in use.
     * @param skipConditions optional argument to skip the run date and trigger condition checks (to
     * check if we can display a message that is scheduled but not triggered).
     * @param skipFcap optional argument to skip the fcap test (to check if we can display a
     * message that hasn't been displayed yet).
     * @return True if message is ready to be displayed, else false.
     * */
    fun shouldDisplay(
        sessionManager: SessionManager,
        skipConditions: Boolean = false,
        skipFcap: Boolean = false
    ): Boolean {
        val self = this

        // Without either template source the message can never display, whatever the skip flags.
        if (this.templateHtml == null && this.templateUrl == null) return false

        if (!skipFcap && this.isFrequencyCapped(sessionManager)) {
            return false
        }

        // The provider lookup runs before the skipConditions return, so a trigger type with no
        // provider blocks display even in skip mode.
        val provider = sessionManager.providerFor(this.eventType) ?: let {
            SdkLogging.logger.error("[$TAG] Unable to retrieve scope: ${self.eventType.name.lowercase()}")
            return false
        }

        // Date compares as an instant, so the zone set on the Calendar does not change the
        // comparison.
        val currentDate = Calendar.getInstance().apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.time

        // Check the run date
        val valid: Boolean = this.schedules.any { schedule ->
            return@any schedule.runEnd == null || schedule.runEnd.after(currentDate)
        }

        // This returns before the run-date check, so skipConditions also lets expired schedules
        // through. Only the template, fcap and provider checks still apply.
        if (skipConditions) return true
        if (!valid) return false

        // Ensure the assigned trigger is in place before we can show the message
        val storedTriggers: HashMap<String, String> =
            provider.storage.getString("am_triggers")
                ?.let { Json.decodeFromString<HashMap<String, String>>(it) } ?: HashMap()

        if (!this.matchesCustomConditions(storedTriggers)) return false
        return this.checkTimeInScope(sessionManager)
    }

    /**
     * hasDisplayed and closeButtonVisible are left out, so a change in display state does not
     * alter equality. hashCode must use the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppMessage) return false
        if (messageId != other.messageId) return false
        if (name != other.name) return false
        if (priority != other.priority) return false
        if (style != other.style) return false
        if (schedules != other.schedules) return false
        if (templateHtml != other.templateHtml) return false
        if (templateUrl != other.templateUrl) return false
        if (theme != other.theme) return false
        return true
    }

    /**
     * Uses exactly the fields compared in equals.
     */
    override fun hashCode(): Int {
        var result = messageId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + priority.hashCode()
        result = 31 * result + style.hashCode()
        result = 31 * result + schedules.hashCode()
        result = 31 * result + (templateHtml?.hashCode() ?: 0)
        result = 31 * result + (templateUrl?.hashCode() ?: 0)
        result = 31 * result + (theme?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PNAppMessage(id=$messageId, " +
                "name=$name, " +
                "priority=$priority, " +
                "style=$style, " +
                "schedules=$schedules, " +
                "templateHTML=$templateHtml, " +
                "templateUrl=$templateUrl, " +
                "theme=$theme)"
    }
}
