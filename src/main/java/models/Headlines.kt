/*
 * Turns a Firebase RemoteMessage carrying JSON under the pn_notification and pn_data keys into an
 * Android notification. The companion's create checks that both keys are non-blank before
 * constructing, because the constructor decodes them at once and throws when either is absent or
 * malformed. Display settings are read through getters that prefer the message's FCM notification
 * block (pushInfo), then fields in the decoded data map, then fixed defaults. buildNotification
 * applies intents, channel, icons, images, badge count, silence and actions to a
 * NotificationCompat.Builder. As side effects, it also saves the new badge count to the session
 * store and the launcher badge.
 */
package models

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.toColorInt
import androidx.core.net.toUri
import badges.BadgeHelper
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.MainSdk
import com.velsarix.android.PNHelpers
import com.velsarix.android.PNNotificationDismissedReceiver
import com.velsarix.android.PNNotificationOpenedReceiver
import com.velsarix.android.R
import app.velsarix.runtime.SdkLogging
import app.velsarix.runtime.SessionStore
import images.ImageLoader
import java.io.FileInputStream
import java.util.HashMap
import java.util.Locale
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.messaging.model.CounterOperation
import app.messaging.model.StorageKey

class Headlines private constructor(
    val context: Context,
    val remoteMessage: RemoteMessage,
    private val sdk: MainSdk
) {
    /**
     * Decoded once at construction, and the !! makes a missing pn_notification key fail here,
     * which is why create calls isPushMessage first; unknown JSON keys are ignored by the shared
     * json instance.
     */
    private val pnNotification: NotificationInternals = json.decodeFromString<NotificationInternals>(
        remoteMessage.data.getOrDefault(
            "pn_notification",
            null
        )!!
    )

    /**
     * Values stay as JsonElement so each getter below can read its own type; it has the same
     * non-null precondition as pnNotification.
     */
    val data: HashMap<String, JsonElement> = json.decodeFromString<HashMap<String, JsonElement>>(
        remoteMessage.data.getOrDefault(
            "pn_data",
            null
        )!!
    )

    /**
     * Fixed when the object is constructed, not when buildNotification runs, so the silence
     * decision uses the app state at construction time.
     */
    private val appState: String = if (PNHelpers.isAppInForeground(context)) {
        "foreground"
    } else {
        "background"
    }

    val isSilent: Boolean
        get() {
            // A missing key, or a value that does not parse as a boolean, yields false (not
            // silent); a JSON object or array here makes jsonPrimitive throw.
            return data["silent"]?.jsonPrimitive?.booleanOrNull ?: false
        }

    /**
     * Requires landing_url in the payload, and also notification_id unless the tag or collapse key
     * yields an integer, since those getters use !!; a null appConfig makes each config-driven
     * setting fall back to a default.
     */
    fun buildNotification(
        context: Context,
        appConfig: PNApplicationConfig?
    ): Notification {
        // The open receiver gets the whole RemoteMessage as an extra along with the default action
        // marker, and the landing URL is set as the intent's data URI.
        val notificationOpenedIntent = Intent(context, PNNotificationOpenedReceiver::class.java).apply {
            data = landingUrl.toUri()
            putExtra("pn_message", remoteMessage)
            putExtra("pn_action", "pn_action_default")
            putExtra("pn_click_behavior", pushInfo?.clickAction)
        }

        // requestCode keys the pending intent, so with FLAG_UPDATE_CURRENT a later message with
        // the same code replaces the extras of the earlier one.
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            notificationOpenedIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val deleteIntent = Intent(
            context,
            PNNotificationDismissedReceiver::class.java
        ).apply {
            putExtra("pn_message", remoteMessage)
            putExtra("pn_action", "pn_action_dismiss")
        }

        // The negated code keeps the dismiss intent's key apart from the open intent's; for
        // example, code 42 opens and -42 dismisses.
        val deletePendingIntent = PendingIntent.getBroadcast(
            context,
            -requestCode,
            deleteIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val defaultChannel = "pn_default_channel"

        // Uses the config channel marked as default, or pn_default_channel when there is no
        // config, no channel list, or no default entry.
        val builderChannelID = appConfig?.
        channels?.find {
            it.isDefault
        }?.identifier ?: defaultChannel

        // The config default is substituted only when channelId equals pn_default_channel; any
        // other channelId is used as given, so an explicit payload channel such as promo stays
        // promo.
        val usePnChannel = if (channelId  == defaultChannel) {
            builderChannelID
        } else {
            channelId
        }

        // The title falls back to fixed text and the body to an empty string, so both are always
        // set; the body also serves as the ticker text.
        val builder = NotificationCompat.Builder(context, usePnChannel)
            .setContentIntent(pendingIntent)
            .setDeleteIntent(deletePendingIntent)
            .setCategory(category)
            .setPriority(priority)
            .setVisibility(visibility)
            .setChannelId(usePnChannel)
            .setGroup(groupId)
            .setAutoCancel(true)
            .setContentText(body)
            .setContentTitle(title)
            .setTicker(body)

        // A payload accent color overrides the config color; toColorInt accepts forms like #FF0000
        // and throws IllegalArgumentException on a string it cannot parse.
        smallIconAccentColor?.let { accentColor ->
            builder.setColor(accentColor.toColorInt())
        } ?: appConfig?.notificationColor?.let { accentColor ->
            builder.setColor(accentColor.toColorInt())
        }

        // Small icon sources in order: payload small_icon through loadBitmap, then an icon file
        // name saved in push storage, then the resource from smallIconResId. onError only reaches
        // the URL branch of loadBitmap.
        val bitmapSmall = smallIconUrl?.let { url ->
            loadBitmap(image = url, onError = { error ->
                error.message?.let { SdkLogging.logger.error(it) }
            })
        }

        val smallIcon = if (bitmapSmall != null) {
            IconCompat.createWithBitmap(bitmapSmall)
        } else {
            // openFileInput takes a file name in the app's private files directory; a name
            // containing a path separator throws and is logged by the catch below.
            val path = sdk.pushStore.storage.getString(StorageKey.NOTIFICATION_ICON_PATH.key)

            var bitmapIcon: Bitmap? = null

            if (path != null) {
                SdkLogging.logger.info("[Small icon] Using small icon from app config store")
                var notificationIconFile: FileInputStream? = null
                try {
                    SdkLogging.logger.debug("[j][Small icon] getting bitmap $path")
                    notificationIconFile = this.context.openFileInput(path)
                    val options = BitmapFactory.Options().apply {
                        inPreferredConfig = Bitmap.Config.ARGB_8888
                    }
                    // decodeStream returns null instead of throwing on undecodable data, which
                    // also leads to the resource fallback.
                    bitmapIcon = BitmapFactory.decodeStream(
                        notificationIconFile,
                        null,
                        options
                    )
                } catch (e: Exception) {
                    e.message?.let { SdkLogging.logger.error(it) }
                } finally {
                    // Closed in finally so a failed open or decode does not leave the stream open.
                    notificationIconFile?.close()
                }
            }

            if (bitmapIcon != null) {
                IconCompat.createWithBitmap(bitmapIcon)
            } else {
                SdkLogging.logger.debug("[Small icon] Using local resource")
                IconCompat.createWithResource(
                    this.context,
                    smallIconResId
                )
            }

        }

        builder.setSmallIcon(smallIcon)

        // Because these run after the builder's earlier setPriority and setVisibility, these fixed
        // values are the ones the notification keeps. DEFAULT_ALL turns on the default sound,
        // vibration and lights.
        builder
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // Copied to a local so the getter, which parses the payload again on each access, runs
        // only once.
        val badgeOperation = badge
        if (badgeOperation != null) {
            val sessionStore = SessionStore.getInstance(context).storage
            // A missing stored count counts as 0.
            val storedBadgeCount = sessionStore.sharedPreferences.getInt(StorageKey.BADGE_COUNT.key, 0)

            // Example: with stored count 3 and payload badge 2, behavior increment gives 5, while
            // set gives 2.
            val newCount = when (badgeOperation.behavior) {
                CounterOperation.SET -> badgeOperation.count
                CounterOperation.INCREMENT -> badgeOperation.count + storedBadgeCount
            }

            // badgeIconSize is 1 when the payload has no badge_icon_size.
            builder.setBadgeIconType(badgeIconSize)
                .setNumber(newCount)

            // Saving the result lets the next increment build on this count.
            with(sessionStore) {
                put(newCount, StorageKey.BADGE_COUNT.key)
            }

            BadgeHelper.setBadgeCount(context, newCount)
        }

        // image becomes the big picture, and icon becomes the large icon; the large icon falls
        // back to the image when icon is absent or fails to load.
        val imageBitmap = this.smallImage?.let {
            loadBitmap(image = it)
        }
        val bgBitmap = this.largeImage?.let {
            loadBitmap(image = it)
        } ?: imageBitmap

        // When this config flag is on and a large icon exists, the large icon is cropped to a
        // square and hidden in the expanded view.
        val largeIconIsExpanded = appConfig?.useImageForIconWhenPresent ?: false
        // Crop the large icon to a centered square
        val largeIcon = if (largeIconIsExpanded && bgBitmap != null) {
            // Example: for 400x300, dx is 200, dy is 150 and s is 300, so the crop starts at (50,
            // 0) and is 300x300.
            val dx = bgBitmap.width / 2
            val dy = bgBitmap.height / 2
            val s = minOf(bgBitmap.width, bgBitmap.height)
            Bitmap.createBitmap(bgBitmap, dx - s / 2, dy - s / 2, s, s)
        } else {
            bgBitmap
        }

        largeIcon?.let {
            builder.setLargeIcon(it)
        }

        imageBitmap?.let {
            val style = NotificationCompat.BigPictureStyle()
            style.bigPicture(imageBitmap)
            // With cropping on, the expanded view gets a new, fully transparent bitmap of the same
            // size in place of the large icon; otherwise the large icon, which may be null, is
            // passed through.
            if (largeIconIsExpanded && largeIcon != null) {
                style.bigLargeIcon(
                    Bitmap.createBitmap(
                        largeIcon.width,
                        largeIcon.height,
                        Bitmap.Config.ARGB_8888
                    )
                )
            } else {
                style.bigLargeIcon(largeIcon)
            }
            builder.setStyle(style)
        }

        // Background: the payload silent flag decides. Foreground: the notification is always
        // silent unless isForegroundDisplayEnabled is set.
        val foregroundOnly = appConfig?.isForegroundDisplayEnabled() ?: false

        // In the foreground the notification is silent unless the app config allows alerts
        builder.setSilent(
            if (appState != "foreground" || foregroundOnly) isSilent else true
        )

        // Actions arrive sorted by order, and any action whose toAction returns null is skipped.
        for (action in actions) {
            action.toAction(context, this)?.let {
                builder.addAction(it)
            }

        }

        return builder.build()
    }

    // Non-URL values are looked up as assets, with and without common extensions, then as drawables
    private fun loadBitmap(image: String, onError: ((Throwable) -> Unit)? = null): Bitmap? {
        // Blank names return null without trying any source.
        if (image.isBlank()) return null

        val trimmed = image.trim()
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return ImageLoader.load(context, image, false, null, onError)
        }

        return try {
            // The exact asset name is tried first; an open failure and undecodable content both
            // give null.
            val assetBitmap = try {
                context.assets.open(image).use { BitmapFactory.decodeStream(it) }
            } catch (e: Throwable) {
                null
            }

            assetBitmap ?: run {
                // Example: banner tries banner.png, banner.webp, banner.jpg, banner.gif and
                // banner.bmp in turn, and the first one that decodes wins.
                for (extension in listOf(".png", ".webp", ".jpg", ".gif", ".bmp")) {
                    val bitmap = try {
                        context.assets.open(image + extension).use { BitmapFactory.decodeStream(it) }
                    } catch (e: Throwable) {
                        null
                    }
                    if (bitmap != null) return bitmap
                }

                // The last resort is a drawable resource, and resolveDrawableId returns 0 when
                // none is found.
                val resId = resolveDrawableId(image)
                if (resId != 0) BitmapFactory.decodeResource(context.resources, resId) else null
            }
        } catch (e: Throwable) {
            // The outer catch also covers failures from drawable resolution and decodeResource.
            null
        }
    }

    val category: String
        get() {
            // Falls back to the alarm category when the payload has none.
            return data["category"]?.jsonPrimitive?.contentOrNull ?: "alarm"
        }

    val channelId: String
        get() {
            // Order: the FCM block's channel, then payload channel_id, then the default channel's
            // identifier.
            return (pushInfo?.channelId)
                ?: (data["channel_id"]?.jsonPrimitive?.contentOrNull)
                ?: PNNotificationChannel.DEFAULT.identifier
        }

    val requestCode: Int
        get() {
            // The first value that parses as an Int wins. Example: tag abc and collapse key 7 give
            // 7. Falling through to notificationId throws if notification_id is missing.
            return (pushInfo?.tag)?.toIntOrNull()
                ?: (remoteMessage.collapseKey?.toIntOrNull())
                ?: data["collapse_key"]?.jsonPrimitive?.intOrNull
                ?: notificationId
        }

    val notificationId: Int
        get() = data["notification_id"]!!.jsonPrimitive.int

    val landingUrl: String
        get() = data["landing_url"]!!.jsonPrimitive.content

    val priority: Int
        get() {
            // Falls back to the RemoteMessage's own delivery priority when there is no FCM block
            // or it carries no priority.
            return pushInfo?.notificationPriority ?: remoteMessage.priority
        }

    private val smallIconUrl: String?
        get() {
            return data["small_icon"]?.jsonPrimitive?.contentOrNull
        }

    private val smallIconAccentColor: String?
        get() {
            return data["small_icon_accent_color"]?.jsonPrimitive?.contentOrNull
        }

    private val smallImage: String?
        get() {
            return data["image"]?.jsonPrimitive?.contentOrNull
        }

    private val largeImage: String?
        get() {
            return data["icon"]?.jsonPrimitive?.contentOrNull
        }

    val body: String
        get() {
            return pnNotification.body.orEmpty()
        }

    val visibility: Int
        get() {
            // Defaults to 1, the value of NotificationCompat.VISIBILITY_PUBLIC.
            return data["visibility"]?.jsonPrimitive?.intOrNull ?: 1
        }

    private val badge: PNBadgeConfig?
        get() {
            // A count in the FCM block takes precedence over payload badge; with neither, the
            // result is null and buildNotification leaves the badge untouched.
            val badgeRaw: Int? = pushInfo?.notificationCount
                ?: data["badge"]?.jsonPrimitive?.intOrNull

            return badgeRaw?.let { nonnullBadgeCount ->
                val verb = data["badge_behavior"]?.jsonPrimitive?.contentOrNull?.lowercase(Locale.ROOT)
                // Matching ignores case, and a missing or unknown behavior means set. Example:
                // INCREMENT gives increment, while add gives set.
                val op = when (verb) {
                    "set" -> CounterOperation.SET
                    "increment" -> CounterOperation.INCREMENT
                    else -> CounterOperation.SET
                }
                PNBadgeConfig(nonnullBadgeCount, op)
            }
        }

    private val badgeIconSize: Int
        get() {
            return data["badge_icon_size"]?.jsonPrimitive?.intOrNull ?: 1
        }

    // Actions that cannot be parsed are left out
    val actions: List<NotificationAction>
        get() = data["pn_actions"]?.let {
            // A single malformed entry makes the decode throw, so the whole list becomes empty.
            try {
                json.decodeFromJsonElement(ListSerializer(NotificationAction.serializer()), it)
                    .sortedWith(ActionOrderComparator())
            } catch (e: Throwable) {
                null
            }
        } ?: emptyList()

    @get:SuppressLint("DiscouragedApi")
    private val smallIconResId: Int
        get() {
            // Order: the manifest meta-data integer, then a resource id stored under
            // NOTIFICATION_ICON_RESOURCE, then the bundled ic_notification.
            val store = sdk.pushStore
            return (try {
                // API 33 added the ApplicationInfoFlags overload, and older versions use the
                // int-flag call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                    )
                } else {
                    @Suppress("DEPRECATION")
                    context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    )
                }.metaData.run {
                    // getInt returns 0 for a missing key, which takeIf turns into null so the next
                    // source is tried. A null metaData bundle throws into the catch.
                    getInt("com.velsarix.android.push.smallicon").takeIf { it != 0 }
                }
            } catch (e: Exception) {
                e.message?.let { SdkLogging.logger.error(it) }
                null
            })?.let {
                SdkLogging.logger.debug("[${TAG}] Small icon using meta directive $it")
                it
            } ?: store.storage.sharedPreferences.let { preferences ->
                val key = StorageKey.NOTIFICATION_ICON_RESOURCE.key
                // Only the key's presence is checked, so a stored value of 0 is still returned.
                if (preferences.contains(key)) preferences.getInt(key, 0) else null
            }?.also {
                val preferences = store.storage.sharedPreferences
                val key = StorageKey.NOTIFICATION_ICON_RESOURCE.key
                SdkLogging.logger.debug("[${TAG}] Small icon using notificationIconResource ${if (preferences.contains(key)) preferences.getInt(key, 0) else null}")
            } ?: run {
                SdkLogging.logger.debug("[Small icon] Using fallback icon")
                R.drawable.ic_notification
            }
        }


    /**
     * Returns 0 for blank names and for names starting with a digit. Otherwise it uses
     * getIdentifier first, then a reflective field lookup on the imported R.drawable.
     */
    @SuppressLint("DiscouragedApi")
    fun resolveDrawableId(name: String) : Int {
        val safeName = name.trim()

        if (safeName.isEmpty()) return 0
        if (Regex("^[0-9]").containsMatchIn(safeName))  return 0

        // Try exact
        val map = context.resources.getIdentifier(safeName, "drawable", context.packageName)
        if (map != 0) return map

        return try {
            R.drawable::class.java.getField(name).getInt(null)
        } catch (e: Throwable) {
            null
        } ?: 0
    }

    private val title: String
        get() = pnNotification.title ?: "New Content Available"

    /**
     * Null for data-only messages, so every getter based on pushInfo then falls back to the
     * payload.
     */
    private val pushInfo: RemoteMessage.Notification?
        get() = remoteMessage.notification

    private val groupId: String
        get() {
            // Falls back to pn_default_group when the payload has no group_id.
            return data["group_id"]?.jsonPrimitive?.contentOrNull ?: "pn_default_group"
        }


    companion object {
        /**
         * ignoreUnknownKeys lets payloads carry fields that the models do not declare.
         */
        private val json = Json { ignoreUnknownKeys = true }

        private val TAG = "PNNotification"

        /**
         * Returns null when either key is missing or blank; the constructor can still throw if a
         * value is not valid JSON for its model.
         */
        fun create(context: Context, remoteMessage: RemoteMessage, sdk: MainSdk) : Headlines? {
            return if(isPushMessage(remoteMessage)) {
                Headlines(context, remoteMessage, sdk)
            } else {
                null
            }
        }

        fun isPushMessage(payload: RemoteMessage) : Boolean {
            // Both pn_data and pn_notification must be present and non-blank, and a value that is
            // only whitespace counts as blank.
            val hasVelsarixPayload =  payload.data.getOrDefault("pn_data", null)
                ?.isNotBlank() == true && payload.data.getOrDefault("pn_notification", null)
                ?.isNotBlank() == true

            return hasVelsarixPayload
        }
    }

}
