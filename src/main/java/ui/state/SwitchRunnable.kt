/*
 * Runs one deferred job on target, chosen by the integer type, and casts target to the class that
 * case expects, so a type paired with the wrong target fails with a ClassCastException. The only
 * state shared between cases is the target object: each case reads or changes fields of its own
 * target, and several do so inside that target's lock. Any type that no case handles, including
 * negative numbers and numbers above 22, falls through to the else branch. Case 17 hands off to
 * loadEmojiFont, which reports its result to a callback.
 */
package ui.state

import ad.bridge.AdAction
import ad.bridge.AdLog
import ad.bridge.AdRegistry
import ad.bridge.BridgeUtils
import ad.bridge.EmojiMetadataReader
import ad.bridge.EventEntry
import ad.bridge.HttpRequest
import ad.bridge.ImageMedia
import ad.bridge.Labels
import ad.bridge.LocalStorage
import ad.bridge.MetricEvent
import ads.client.AdapterUpdateDispatcher
import android.content.ClipData
import android.content.ClipboardManager
import android.content.SharedPreferences
import android.graphics.Typeface
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.message2.MessagePresenter
import app.velsarix.runtime.AppLogger
import app.tasks2.EmojiMetadataRepo
import app.tasks2.SuspendOwnerH
import app.tasks2.TaskRunnable
import com.google.android.material.sidesheet.SideSheetBehavior
import com.velsarix.android.PNForegroundLifecycleListener
import executors.SerialExecutor
import fonts.FontQueryResult
import jobs.QueuedTask
import scheduling.ScheduledWork
import sheets.SettlingTracker
import textfield.DropdownIconDelegate
import textfield.EndIconDelegate
import tracing.TraceSection
import typeface.TypefaceFactory
import widgets.ScheduledTask
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.nio.MappedByteBuffer
import java.util.ArrayDeque
import java.util.Date

/**
 * Runnable that runs one of several deferred actions on [target], chosen by [type].
 */
class SwitchRunnable(val target: Any, val type: Int) : Runnable {

    /**
     * If the callback h is already null under the lock on d, nothing is loaded. Otherwise a
     * non-zero result code, a missing typeface or a missing mapped buffer all end in the catch
     * block. So every load that starts reports to h exactly once, through either onLoaded or
     * onFailed, and then calls b().
     */
    private fun loadEmojiFont() {
        val emojiCompatInst = target as androidx.emoji2.text.n_2
        synchronized(emojiCompatInst.d) {
            if (emojiCompatInst.h == null) return
        }
        try {
            val fontRequest: FontQueryResult = emojiCompatInst.c()
            val resultCode = fontRequest.resultCode
            if (resultCode == 2) {
                synchronized(emojiCompatInst.d) {}
            }
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. (" + resultCode + ")")
            }
            // The two trace sections nest, and each end sits in a finally block, so begins and
            // ends stay paired even when typeface or metadata creation throws.
            val result = try {
                TraceSection.begin("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val typeface: Typeface? =
                    TypefaceFactory.impl.createFromFonts(emojiCompatInst.a, arrayOf(fontRequest), 0)
                val uri = fontRequest.uri

                val byteBuffer: MappedByteBuffer? = BridgeUtils.mapFile(emojiCompatInst.a, uri)

                if (byteBuffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    TraceSection.begin("EmojiCompat.MetadataRepo.create")
                    EmojiMetadataRepo(typeface, EmojiMetadataReader.read(byteBuffer))
                } finally {
                    TraceSection.end()
                }
            } finally {
                TraceSection.end()
            }
            // h is read again under the lock and called only if it is still set, so a callback
            // cleared during the load gets neither result.
            synchronized(emojiCompatInst.d) {
                emojiCompatInst.h?.onLoaded(result)
            }
            emojiCompatInst.b()
        } catch (throwable: Throwable) {
            synchronized(emojiCompatInst.d) {
                emojiCompatInst.h?.onFailed(throwable)
            }
            emojiCompatInst.b()
        }
    }

    override fun run() {
        when (type) {
            0 -> {
                DateConverter.dispatch(target as DateConverter)
                return
            }

            1 -> {
                val dispatcher = target as AdapterUpdateDispatcher
                // The deque's own lock is held while it is joined and saved, so entries cannot be
                // added partway through. commit() writes synchronously on the calling thread.
                synchronized(dispatcher.callback as ArrayDeque<*>) {
                    val editor = (dispatcher.holder as SharedPreferences).edit()
                    val key = dispatcher.pendingUpdates as String
                    // Every entry is followed by the separator, including the last one
                    val builder = StringBuilder()
                    for (entry in dispatcher.callback as ArrayDeque<String>) {
                        builder.append(entry)
                        builder.append(dispatcher.postponedUpdates as String)
                    }
                    editor.putString(key, builder.toString()).commit()
                }
            }

            2 -> {
                val owner = target as SuspendOwnerH
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " +
                            owner.intent.action +
                            " finishing."
                )
                owner.completer.setResult(null)
            }

            3 -> {
                val log = (target as ImageMedia).eventLog
                synchronized(log) {
                    val dateNow: Long = Date().time
                    // Entries are assumed to be oldest first. Counting stops at the first entry
                    // still inside the window, so stale entries placed after a fresh one remain.
                    val eliminate = log.entries
                    var i = 0
                    val iterator = eliminate.iterator()
                    // Count the leading entries older than eight minutes
                    while (iterator.hasNext() && dateNow - (iterator.next() as EventEntry).timestamp > 480000L) {
                        i++
                    }
                    // Removal happens only after the loop ends, because removing from the list
                    // while its iterator is still in use would invalidate that iterator.
                    for (j in 0 until i) {
                        eliminate.removeAt(0)
                    }
                }
            }

            4 -> {
                val storage = target as LocalStorage
                try {
                    val request = HttpRequest("c.amazon-adsystem.com/aps_mobile_client_config.json")
                    request.execute()
                    if (request.responseCode == 200) {
                        val body: String = request.responseBody
                        val filesDir = AdRegistry.context.filesDir
                        // The body is written to a temp file first. The old config is then deleted
                        // and replaced by a rename, so a failed write never leaves a half-written
                        // config file in place.
                        val tempFile = File.createTempFile(
                            "temp", "json",
                            filesDir
                        )
                        val writer: Writer =
                            FileWriter(tempFile)
                        writer.use { it.write(body) }
                        val configFile =
                            File(filesDir.absolutePath + "/config/aps_mobile_client_config.json")
                        if (configFile.exists()) {
                            configFile.delete()
                        }
                        if (!tempFile.renameTo(configFile)) {
                            AdLog.error("Rename failed")
                        }
                        // refreshConfig runs even when the rename fails. A non-200 response throws
                        // inside the try block, so it is only logged and refreshConfig is skipped.
                        storage.refreshConfig()
                    } else {
                        throw RuntimeException("resource aps_mobile_client_config.json not available")
                    }
                } catch (e: java.lang.Exception) {
                    AdLog.error("Error loading configuration:" + e.toString())
                }
            }

            5 -> {
                (target as AdAction).perform()
            }

            6 -> {
                val labels = target as Labels
                AdLog.debug("Starting metrics submission..")
                var i = 0
                //iterate through list of metrics
                val iterator = labels.items.iterator()
                while (iterator.hasNext()) {
                    val jSONObject = iterator.next() as MetricEvent
                    i++
                    AdLog.debug("Starting metrics submission - Sequence $i")
                    if (jSONObject.url == null) {
                        //no metric url, remove and continue
                        iterator.remove()
                        AdLog.debug("No metric url found- Sequence $i, skipping..")
                    } else {
                        // The event's JSON form is encoded and appended to its own url.
                        val metricsURL = jSONObject.url + BridgeUtils.encode(jSONObject.toString())
                        AdLog.debug("Metrics URL:$metricsURL")
                        try {
                            val iHttpRequest = HttpRequest(metricsURL)
                            iHttpRequest.execute()
                            if (iHttpRequest.responseCode == 200) {
                                AdLog.debug("Metrics submitted- Sequence $i")
                                //successful submission, remove from the metrics list
                                iterator.remove()
                                continue
                            }
                            AdLog.debug("Metrics submission failed- Sequence $i, response invalid")
                        } catch (e: java.lang.Exception) {
                            AdLog.debug("Metrics submission failed- Sequence $i, encountered error:$e")
                        }
                        //Break when submission fails
                        break
                    }
                }
                AdLog.debug("Metrics submission thread complete.")
            }

            7 -> {
                QueuedTask.execute(target as QueuedTask)
            }

            8 -> {
                val tracker = target as SettlingTracker
                // posted is cleared before anything else, so code reached from here can post this
                // tracker again.
                tracker.posted = false
                val behavior = tracker.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.i
                if (dragHelper != null && dragHelper.shouldContinue()) {
                    tracker.continueSettling(tracker.targetState)
                } else if (behavior.h == 2) {
                    behavior.r(tracker.targetState)
                }
            }

            9 -> {
                (target as EndIconDelegate).setIconShown(true)
            }

            10 -> {
                val delegate = target as DropdownIconDelegate
                // Popup visibility is read once, so the icon state and popupShown always agree.
                val showing = delegate.autoComplete.isPopupShowing
                delegate.setIconChecked(showing)
                delegate.popupShown = showing
            }

            11 -> {
                ScheduledTask.execute(target as ScheduledTask)
            }

            12 -> {
                val owner = target as com.velsarix.android.g_2
                val sdk = owner.y
                // Comparing with == true makes a null answer from e() count as not disabled, so in
                // that case the copy goes ahead.
                if (sdk.y().e()?.copyDisabled() == true) {
                    AppLogger.log.warn("PushSDK ID copy to clipboard has been disabled")
                } else {
                    (com.velsarix.android.b_2.u as com.velsarix.android.f_2).a()?.let {
                        //ID copied to clipboard then
                        val clipboard: ClipboardManager =
                            sdk.o().getSystemService("clipboard") as ClipboardManager
                        val clip = ClipData.newPlainText("PushSDK ID", it)
                        clipboard.setPrimaryClip(clip)
                    }
                }
            }

            13 -> {
                val sdk = target as com.velsarix.android.b_2
                androidx.lifecycle.D_2.o().j()
                    .a(PNForegroundLifecycleListener(sdk))
            }

            14 -> {
                (target as androidx.activity.k_2).r()
            }

            15 -> {
                val holder = target as androidx.activity.j_2
                val pending = holder.z
                // The stored action runs at most once, because the field is cleared after it runs.
                // If run throws, the field is left set.
                if (pending != null) {
                    pending.run()
                    holder.z = null
                }
            }

            16 -> {
                androidx.activity.l_2.a(target as androidx.activity.l_2)
            }

            17 -> {
                loadEmojiFont()
            }

            18 -> {
                androidx.lifecycle.D_2.c(target as androidx.lifecycle.D_2)
            }

            19 -> {
                CoroutineWorker.a(target as CoroutineWorker)
            }

            20 -> {
                val presenter = target as MessagePresenter
                val logger = AppLogger.log
                logger.info("[k] Redisplaying view")
                // pendingMessage is copied into storedMessage before refresh, and storedMessage is
                // read again afterwards, so whatever refresh leaves there is what gets shown.
                presenter.storedMessage = presenter.pendingMessage
                presenter.refresh()

                val appMessage = presenter.storedMessage
                // The block returns Unit explicitly, so displayStored is null only when no stored
                // message existed.
                val displayStored = appMessage?.let { stored ->
                    logger.info("Showing stored appmessage ${stored.identifier()}")
                    // storedMessage is cleared before show is called, so the same stored message
                    // is not shown twice.
                    presenter.storedMessage = null
                    presenter.show(stored, true)
                    Unit
                }

                if (displayStored == null) {
                    logger.info("Not showing stored appmessage")

                    //check if another message exists
                    var displayed = false
                    // The queue is consulted only when there was no stored message. onIdle is
                    // called only when the queue yields nothing as well.
                    presenter.nextMessage(presenter.queue)?.let {
                        presenter.display(it)
                        displayed = true
                    }

                    if (!displayed) {
                        presenter.listener.onIdle()
                    }
                }
            }

            21 -> {
                (target as com.google.android.material.timepicker.e_2).m()
            }

            22 -> {
                ConstraintTrackingWorker.a(target as ConstraintTrackingWorker)
            }

            else -> {
                val work = target as ScheduledWork
                // The task goes to the work's serial executor instead of running here, so it runs
                // after anything posted to that executor earlier.
                val task = TaskRunnable(work, 25)
                (work.executor as SerialExecutor).post(task)
            }
        }
    }

}
