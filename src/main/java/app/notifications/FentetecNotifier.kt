package app.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.fentetec.mobile.sdk.NotificationBundle
import com.fentetec.mobile.sdk.model.Message
import app.bridge.ApiClient
import app.bridge.PendingIntentFactory
import images.ImageLoader
import images.ImageProcessor
import kotlinx.coroutines.runBlocking
import util.BuildVersion

/**
 * FentetecNotifier is used to build app notifications in response to push messages. Derived
 * classes can override its methods to change how notifications are built. Features supported:
 * - Large images
 * - Custom colors and LED pattern
 * - Custom vibration
 * - Taps go to the intent specified in the push
 * - Additional actions with optional icon, label, and target intent
 * - Number badging (api dependent)
 */
open class FentetecNotifier {
  /** Message this notifier is building a notification for */
  var message: Message? = null

  var context: Context? = null

  /**
   * @property imageProcessor to download images.
   */
  open var imageProcessor: ImageProcessor = ImageLoader()

  /**
   * @param action is the notification action model which can be mapped to a NotificationCompat.Action
   * @param pendingIntent which performs the action tapped
   * @return NotificationCompat.Action
   */
  fun buildAction(action: ActionWrapper, pendingIntent: PendingIntent): NotificationCompat.Action {
    return NotificationCompat.Action.Builder(action.iconRes, action.title, pendingIntent).build()
  }

  /**
   * @return style object to use for the notification
   */
  fun newStyle(): NotificationCompat.BigPictureStyle {
    return NotificationCompat.BigPictureStyle()
  }

  /**
   * Derived classes can apply additional contextual style parameters that can be derived
   * from app state or manipulate any other aspect of the initial builder state.
   *
   * @param builder a pre-populated NotificationCompat.Builder
   * @return NotificationCompat.Builder
   */
  @SuppressLint("RestrictedApi")
  open fun populateBuilder(builder: NotificationCompat.Builder): NotificationCompat.Builder {
    // The builder's context is used only when none was set, and it is kept for later calls.
    if (this.context == null) {
      this.context = builder.mContext
    }

    val bundle = builder.extras

    message?.let {
      bundle.putString("com.fentetec.mobile.sdk.MESSAGE_ID", it.i())
    }

    val configuration = ApiClient.get().getDependencies()
    val extras = NotificationBundle(bundle)
    // The payload's channel wins, and the configured channel is the fallback.
    builder.setChannelId(extras.channelId() ?: configuration.channel.id)
    // Throws if neither this notifier nor the builder supplied a context.
    val context = this.context!!

    val title = extras.title()
    val text = extras.body()
    builder.setAutoCancel(true)
    builder.setContentTitle(title)
    builder.setContentText(text)
    builder.setDefaults(configuration.titleRes)
    builder.setVibrate(configuration.vibrationPattern)

    // The text style applies unless a picture loads below and replaces it.
    val textStyle = NotificationCompat.BigTextStyle()
    textStyle.bigText(text)
    builder.setStyle(textStyle)

    // Zero means unset for these configuration values. Here iconRes is passed as the accent color.
    if (configuration.iconRes != 0) {
      builder.setColor(configuration.iconRes)
    }

    if (configuration.bodyRes != 0) {
      builder.setSmallIcon(configuration.bodyRes)
    } else {
      val pm = context.packageManager
      var ai: ApplicationInfo? = null
      try {
        ai = if (BuildVersion.isAtLeastTiramisu()) {
          pm.getApplicationInfo(context.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
        } else {
          pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        }
      } catch (e: PackageManager.NameNotFoundException) {
        ApiClient.get().logger.log("FentetecMobile", "Unable to get application icon for notification: ${e.localizedMessage}")
      }
      // The system warning icon is used when the app info lookup fails.
      builder.setSmallIcon(ai?.icon ?: android.R.drawable.stat_sys_warning)
    }

    if (configuration.priority != 0) {
      // decodeResource returns null for a resource it cannot decode, and no large icon is set
      // then.
      val largeIcon = BitmapFactory.decodeResource(context.resources, configuration.priority)
      largeIcon?.let { builder.setLargeIcon(it) }
    }

    val number = extras.badge()
    number?.let {
      // parseInt throws NumberFormatException when the value is not a whole number.
      builder.setNumber(Integer.parseInt(it))
    }

    if (configuration.colorRes != 0) {
      // setLights sets the lights flag only when both durations are nonzero. For example, on 300
      // and off 0 keeps the color but never flashes.
      builder.setLights(configuration.colorRes, configuration.visibility, configuration.flags)
    }

    val largeIconURL = extras.imageUrl()
    if (!largeIconURL.isNullOrEmpty()) {
      loadImage(largeIconURL)?.let { bitmap ->
          val gtitle = extras.title()
          val gtext = extras.body()
          val style = newStyle()
          style.bigPicture(bitmap)
          // The null is cast to Bitmap to pick that overload. It hides the large icon while the
          // picture is expanded.
          style.bigLargeIcon(null as Bitmap?)
          gtext?.let {
            if (it.isNotEmpty()) {
                style.setBigContentTitle(it)
            }
          }
          gtitle?.let {
            if (it.isNotEmpty()) {
                style.setSummaryText(it)
            }
          }
          // The large icon is the picture cut into a circle with a thin dark outline
          val diameter = bitmap.width.coerceAtMost(bitmap.height)
          val output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
          val paint = Paint()
          paint.isAntiAlias = true
          val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
          paint.shader = shader
          val canvas = Canvas(output)
          // A corner radius equal to the full side exceeds half the side, so the corners merge
          // into a circle inscribed in the rect, which is inset 1px. For a 400x300 picture, the
          // output is 300x300 and the circle spans 1..299, taken from the top-left of the picture.
          canvas.drawRoundRect(RectF(1f, 1f, diameter.toFloat() - 1f, diameter.toFloat() - 1f), diameter.toFloat(), diameter.toFloat(), paint)
          val strokePaint = Paint()
          strokePaint.color = Color.argb(100, 0, 0, 0)
          strokePaint.style = Paint.Style.STROKE
          strokePaint.isAntiAlias = true
          strokePaint.strokeWidth = 1f
          canvas.drawRoundRect(RectF(1f, 1f, diameter.toFloat() - 1f, diameter.toFloat() - 1f), diameter.toFloat(), diameter.toFloat(), strokePaint)
          builder.setLargeIcon(output)
          builder.setStyle(style)
      }
    }

    // Setting sound to silent when phone is in Vibrate or Silent mode
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    if (audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE || audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) {
      // This replaces the defaults set earlier, and no sound is set on this path.
      builder.setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
    } else {
      if (configuration.soundUri != null) {
        builder.setSound(configuration.soundUri)
      } else {
        val soundName = extras.sound(null)
        if (soundName != null) {
          var sound = extras.sound("")
          if (sound != null && sound.contains(".")) {
            // Only text before the first dot is kept: "chime.mp3" becomes "chime", and "a.b.wav"
            // becomes "a".
            sound = sound.substring(0, sound.indexOf('.'))
          }
          // The "default" label sets no custom sound.
          if (!"default".equals(sound, ignoreCase = true)) {
            // Look the sound up as a raw resource first, else treat it as a URI.
            val resId = context.resources.getIdentifier(sound, "raw", context.packageName)
            // getIdentifier returns 0 when no raw resource has this name.
            if (resId != 0) {
              builder.setSound(Uri.parse("android.resource://${context.packageName}/$resId"))
            } else {
              builder.setSound(Uri.parse(sound))
            }
          }
        }
      }
    }

    // Category actions
    extras.category()?.let { category ->
      configuration.categories[category]?.let { notificationCategory ->
        for (action in notificationCategory.actions()) {
          val intentFactory = createPendingIntentFactory(context)
          // Actions whose own intent opens an activity open it directly, others go through a broadcast
          val actionIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            intentFactory.createActionIntent(extras, action)?.isActivity == true) {
            val intent = intentFactory.helper.notificationTapIntent(intentFactory.context, extras.bundle(), action)
            // Each action gets its own request code from its title, so actions with different
            // codes keep separate PendingIntents instead of replacing one another.
            PendingIntent.getActivity(intentFactory.context, extras.actionRequestCode(action.title.toString()), intent, intentFactory.baseFlags)
          } else {
            val intent = intentFactory.helper.actionIntent(intentFactory.context, extras, "com.fentetec.mobile.sdk.NOTIFICATION_ACTION_TAPPED")
            intent.putExtra("action_title", action.title)
            PendingIntent.getBroadcast(intentFactory.context, extras.actionRequestCode(action.title.toString()), intent, intentFactory.baseFlags)
          }
          builder.addAction(buildAction(action, actionIntent))
        }
      }
    }

    // The tap intent is always set, whatever the payload holds.
    builder.setContentIntent(createPendingIntentFactory(context).createTapIntent(extras))

    return builder
  }

  /**
   * Downloads a bitmap for the notification.
   *
   * @param imageUrl is the url of the big picture or big icon.
   *
   * @return Bitmap or null
   */
  open fun loadImage(imageUrl: String): Bitmap? {
    // Blocks the calling thread until the image processor returns.
    return runBlocking {
      imageProcessor.loadImage(imageUrl)
    }
  }

  fun createPendingIntentFactory(context: Context): PendingIntentFactory {
    return PendingIntentFactory(context, ApiClient.get().getDependencies())
  }

  companion object
}
