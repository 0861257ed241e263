/*
 * Tracks RecyclerView adapter changes as pooled UpdateOp objects and, under other setups, holds
 * device properties or schedules an encoded event, with the same untyped fields reused for each
 * role. In adapter mode, a new op is mapped back past the postponed list with
 * updatePositionWithPostponed and then split into runs by dispatchAndUpdateViewHolders, or
 * appended and applied at once by postponeAndUpdateViewHolders. dispatchUpdates then reports both
 * lists to the LocalStorage callback and returns every op to the pool. In device mode, the
 * companion's buildDeviceInfo fills orientation, screen size, a JSON object of properties and a
 * request map once and caches the instance. updateOrientation must run before updateScreenSize,
 * and fillRequestParams must run after the user agent and JSON are set.
 */
package ads.client

import ad.bridge.AdapterWrapper
import ad.bridge.AppContext
import ad.bridge.BaseBridge
import ad.bridge.BridgeLogger
import ad.bridge.LocalStorage
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.Surface
import android.view.WindowManager
import android.webkit.WebSettings
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionRecord
import app.bridge.PendingIntentFactory
import app.events.ActionEvent
import app.events.TapEvent
import app.intent.IntentBundles
import app.launch.IntentLauncher
import app.notifications.ActionKeys
import app.services.AppServices
import app.snapshot.DispatchSnapshot
import com.google.android.gms.internal.ads.cc
import com.google.android.gms.internal.ads.da
import com.fentetec.mobile.sdk.NotificationBundle
import com.fentetec.mobile.sdk.NotificationCategory
import java.io.UnsupportedEncodingException
import java.util.ArrayDeque
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.ScheduledThreadPoolExecutor
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONException
import org.json.JSONObject
import util.adapter.UpdateOp
import util.pool.ObjectPool

/*
 * Members of ads.client.AdapterUpdateDispatcher that are copies of library code, moved here and
 * left out of the build (build/excluded-sources.txt): RecyclerView's AdapterHelper (type 3; it
 * reaches RecyclerView's package-private members), Crashlytics' StackFrame builder (build),
 * datatransport's TransportImpl.schedule, the Amazon APS SDK's DtbDeviceData (type 2:
 * buildDeviceInfo, connectionType, fillRequestParams, updateOrientation, updateScreenSize,
 * addDeviceInfo) and an ads no-fill analytics call (sendNoAdsFallback).
 */
class AdapterUpdateDispatcher {

    /**
     * Adapter mode: ops come from and go back to the pool, new changes go to pendingUpdates,
     * postponedUpdates holds ops already applied to the adapter, and callback receives every
     * dispatched op.
     */
    constructor(log: LocalStorage?) {
        this.type = 3
        this.holder = ObjectPool<UpdateOp>(30)
        this.pendingUpdates = ArrayList<UpdateOp>()
        this.postponedUpdates = ArrayList<UpdateOp>()
        this.callback = log
        this.extras = AdapterWrapper(this)
    }

    /**
     * Gathers the label of each null required field into one message, so a call with holder and
     * extras null throws "Missing required properties: pc importance". postponedUpdates is the one
     * field allowed to be null.
     */
    fun build(): DispatchSnapshot {
        var str = ""
        if (holder == null) str += " pc"
        if (pendingUpdates == null) str += " symbol"
        if (callback == null) str += " offset"
        if (extras == null) str += " importance"
        if (!str.isEmpty()) {
            throw IllegalStateException("Missing required properties:${str}")
        }
        return DispatchSnapshot(
            pendingUpdates as String,
            extras as Int,
            postponedUpdates as String?,
            holder as Long,
            callback as Long,
        )
    }

    /**
     * Writes the fixed keys dt, app and aud first. ua and dinfo are added only when holder and
     * extras are non-null, which is why buildDeviceInfo calls this after setting both.
     */
    fun fillRequestParams() {
        val params = this.callback as HashMap<String?, Any?>
        params["dt"] = "android"
        params["app"] = "app"
        params["aud"] = "3p"
        if (this.holder != null) {
            params["ua"] = this.holder as String?
        }
        params["sdkVer"] = BaseBridge.getSdkVersion()
        if (this.extras != null) {
            params["dinfo"] = this.extras as JSONObject?
        }
    }

    /**
     * Returns true if a postponed add or move places an item at [position].
     */
    fun canFindInPreLayout(position: Int): Boolean {
        // For each postponed op at index i, its resulting position is projected through the ops
        // after it, starting at i + 1. A move contributes its destination, held in itemCount, and
        // an add contributes each position in [positionStart, positionStart + itemCount), so
        // add(2, 2) with nothing after it matches 2 and 3. Removes and updates never match.
        val postponed = postponedUpdates as ArrayList<UpdateOp>
        val count = postponed.size
        for (i in 0 until count) {
            val op = postponed[i]
            if (op.cmd == MOVE) {
                if (findPositionOffset(op.itemCount, i + 1) == position) {
                    return true
                }
            } else if (op.cmd == ADD) {
                val end = op.positionStart + op.itemCount
                for (pos in op.positionStart until end) {
                    if (findPositionOffset(pos, i + 1) == position) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Dispatches the postponed and then the pending update operations in one pass and recycles them.
     */
    fun dispatchUpdates() {
        // Postponed ops were already applied to the adapter when they were postponed, so here they
        // are only reported through dispatchUpdate. Pending ops are reported and then applied.
        val postponed = postponedUpdates as ArrayList<UpdateOp>
        val postponedCount = postponed.size
        for (i in 0 until postponedCount) {
            val op = postponed[i]
            (callback as LocalStorage).dispatchUpdate(op)
        }
        // The postponed list is emptied and its ops pooled before the pending ops run, so no op
        // from it may be used after this point.
        recycleUpdateOps(postponed)
        val pending = pendingUpdates as ArrayList<UpdateOp>
        val count = pending.size
        for (i in 0 until count) {
            val op = pending[i]
            val updateCallback = callback as LocalStorage
            when (op.cmd) {
                ADD -> {
                    updateCallback.dispatchUpdate(op)
                    updateCallback.addItems(op.positionStart, op.itemCount)
                }

                // A remove goes to the RecyclerView directly, with true as the third argument;
                // postponeAndUpdateViewHolders passes false.
                REMOVE -> {
                    updateCallback.dispatchUpdate(op)
                    val positionStart = op.positionStart
                    val itemCount = op.itemCount
                    val recyclerView = updateCallback.recyclerView as RecyclerView
                    recyclerView.I(positionStart, itemCount, true)
                    recyclerView.B0 = true
                    recyclerView.y0.c += itemCount
                }

                UPDATE -> {
                    updateCallback.dispatchUpdate(op)
                    updateCallback.updateItems(op.positionStart, op.itemCount)
                }

                MOVE -> {
                    updateCallback.dispatchUpdate(op)
                    updateCallback.moveItem(op.positionStart, op.itemCount)
                }
            }
        }
        // Both lists are empty on return and all their ops are back in the pool.
        recycleUpdateOps(pending)
    }

    /**
     * Splits a remove or update operation into runs of continuous positions and dispatches each run.
     */
    fun dispatchAndUpdateViewHolders(updateOp: UpdateOp) {
        // Only removes and updates can be split here; adds and moves must go through
        // postponeAndUpdateViewHolders.
        if (updateOp.cmd == ADD || updateOp.cmd == MOVE) {
            throw IllegalArgumentException("should not dispatch add or move for pre layout")
        }
        var tmpStart = updatePositionWithPostponed(updateOp.positionStart, updateOp.cmd)
        var offsetStart = updateOp.positionStart
        // A remove keeps looking at positionStart, because items after a removed one shift down
        // into its place. An update steps forward one position per item.
        val positionMultiplier = when (updateOp.cmd) {
            REMOVE -> 0
            UPDATE -> 1
            else -> throw IllegalArgumentException("op should be remove or update.$updateOp")
        }
        // Example with no postponed ops: remove(5, 3) maps 5 to tmpStart 5, both later steps map
        // to 5 again, tmpCount reaches 3, and one remove(5, 3) is dispatched at offsetStart 5.
        var tmpCount = 1
        val pool = holder as ObjectPool<UpdateOp>
        var p = 1
        while (p < updateOp.itemCount) {
            val pos = positionMultiplier * p + updateOp.positionStart
            val updatedPos = updatePositionWithPostponed(pos, updateOp.cmd)
            val cmd = updateOp.cmd
            // A step joins the current run only when its mapped position fits the rule for that
            // command; otherwise the run so far is dispatched and a new run starts at updatedPos.
            val continuous = if (cmd == REMOVE) updatedPos == tmpStart else cmd == UPDATE && updatedPos == tmpStart + 1
            if (continuous) {
                tmpCount++
            } else {
                val tmp = obtainUpdateOp(cmd, tmpStart, tmpCount)
                dispatchFirstPass(tmp, offsetStart)
                pool.release(tmp)
                // For a remove, offsetStart stays put because the earlier run has already shifted
                // later items down. For an update, it moves past the items just handled.
                if (updateOp.cmd == UPDATE) {
                    offsetStart += tmpCount
                }
                tmpCount = 1
                tmpStart = updatedPos
            }
            p++
        }
        // The incoming op goes back to the pool here, so the caller must not use updateOp after
        // this call. tmpCount is at least 1 at this point, so the last run is always dispatched.
        pool.release(updateOp)
        if (tmpCount > 0) {
            val tmp = obtainUpdateOp(updateOp.cmd, tmpStart, tmpCount)
            dispatchFirstPass(tmp, offsetStart)
            pool.release(tmp)
        }
    }

    /**
     * Reports the op, then applies it at offsetStart, the position in current adapter order,
     * rather than at the op's mapped positionStart. Any command other than remove or update throws
     * after the report.
     */
    fun dispatchFirstPass(updateOp: UpdateOp, offsetStart: Int) {
        val updateCallback = callback as LocalStorage
        updateCallback.dispatchUpdate(updateOp)
        when (updateOp.cmd) {
            REMOVE -> {
                val itemCount = updateOp.itemCount
                val recyclerView = updateCallback.recyclerView as RecyclerView
                recyclerView.I(offsetStart, itemCount, true)
                recyclerView.B0 = true
                recyclerView.y0.c += itemCount
            }

            UPDATE -> updateCallback.updateItems(offsetStart, updateOp.itemCount)

            else -> throw IllegalArgumentException("only remove and update ops can be dispatched in first pass")
        }
    }

    /**
     * Projects a position forward through the postponed ops from firstPostponedItem onward.
     * Example: with [add(0, 2), remove(5, 1)], position 4 becomes 6 after the add, and then 5
     * because the remove lies before it without covering it. Updates leave the position unchanged.
     */
    fun findPositionOffset(position: Int, firstPostponedItem: Int): Int {
        var position = position
        val size = (postponedUpdates as ArrayList<UpdateOp>).size
        for (i in firstPostponedItem until size) {
            val op = (postponedUpdates as ArrayList<UpdateOp>)[i]
            // A move stores its destination in itemCount. The moved item jumps to that
            // destination, and any other position drops by one if it was past the source and rises
            // by one if it is at or past the destination.
            if (op.cmd == MOVE) {
                if (op.positionStart == position) {
                    position = op.itemCount
                } else {
                    if (op.positionStart < position) {
                        position--
                    }
                    if (op.itemCount <= position) {
                        position++
                    }
                }
            } else {
                if (op.positionStart <= position) {
                    if (op.cmd == REMOVE) {
                        if (position < op.positionStart + op.itemCount) {
                            // -1 means the item was removed by a later postponed op and has no
                            // position.
                            return -1
                        }
                        position -= op.itemCount
                    } else if (op.cmd == ADD) {
                        position += op.itemCount
                    }
                }
            }
        }
        return position
    }

    /**
     * Stores the orientation as a string in postponedUpdates: rotation 0 or 180 gives "portrait",
     * anything else "landscape". AppContext.context must already be set, or the !! throws.
     */
    fun updateOrientation() {
        val windowManager = AppContext.context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rotation = windowManager.defaultDisplay.rotation
        postponedUpdates = if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            "portrait"
        } else {
            "landscape"
        }
    }

    /**
     * Reads the orientation string from updateOrientation, so that method must run first. The real
     * pixel size is converted to dp and rounded with +0.5 before truncation.
     */
    fun updateScreenSize() {
        val orientation = postponedUpdates as String?
        val displayMetrics = DisplayMetrics()
        try {
            val windowManager = AppContext.context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            var height = displayMetrics.widthPixels
            var width = displayMetrics.heightPixels

            // Adjust height and width of screen for "dp".
            height = (height / AppContext.context!!.resources.displayMetrics.density + 0.5f).toInt()
            width = (width / AppContext.context!!.resources.displayMetrics.density + 0.5f).toInt()
            // Example: 1080×2400 px at density 2.75 gives 393 and 873. Portrait keeps "393x873"
            // and landscape swaps to "873x393", so portrait puts the shorter side first and
            // landscape the longer.
            if (if (orientation!! == "landscape") height < width else height > width) {
                val temp = width
                width = height
                height = temp
            }
            pendingUpdates = java.lang.String.valueOf(height) + "x" + width
        } catch (ignored: Exception) {
            // Any failure, including a null orientation, leaves the size null, and addDeviceInfo
            // then drops the screenSize key.
            pendingUpdates = null
        }
    }

    fun hasPendingUpdates(): Boolean {
        return (pendingUpdates as ArrayList<*>).size > 0
    }

    /**
     * Takes a pooled op, or a new one when the pool returns null, and sets all three fields in
     * both branches so a reused op keeps nothing from its last use. Callers release it when done.
     */
    fun obtainUpdateOp(cmd: Int, startPosition: Int, itemCount: Int): UpdateOp {
        var op = (holder as ObjectPool<UpdateOp>).acquire()
        if (op == null) {
            op = UpdateOp()
            op.cmd = cmd
            op.positionStart = startPosition
            op.itemCount = itemCount
        } else {
            op.cmd = cmd
            op.positionStart = startPosition
            op.itemCount = itemCount
        }
        return op
    }

    /**
     * Null or empty values are skipped, so absent properties are left out of the JSON rather than
     * stored as empty strings.
     */
    @Throws(JSONException::class)
    fun addDeviceInfo(value: String?, key: String?) {
        if (value != null && !value.isEmpty()) {
            (extras as JSONObject).put(key, value)
        }
    }

    /**
     * The op is kept in the postponed list and applied to the adapter right away. dispatchUpdates
     * later only reports it.
     */
    fun postponeAndUpdateViewHolders(updateOp: UpdateOp) {
        (postponedUpdates as ArrayList<UpdateOp>).add(updateOp)
        val updateCallback = callback as LocalStorage
        when (updateOp.cmd) {
            ADD -> updateCallback.addItems(
                updateOp.positionStart,
                updateOp.itemCount
            )

            REMOVE -> {
                val recyclerView = updateCallback.recyclerView as RecyclerView
                recyclerView.I(updateOp.positionStart, updateOp.itemCount, false)
                recyclerView.B0 = true
            }

            UPDATE ->
                updateCallback.updateItems(updateOp.positionStart, updateOp.itemCount)

            MOVE -> updateCallback.moveItem(
                updateOp.positionStart,
                updateOp.itemCount
            )

            else -> throw IllegalArgumentException("Unknown update op type for $updateOp")
        }
    }

    /**
     * Releases each op and then clears the list, so the list keeps no references to ops the pool
     * may hand out again.
     */
    fun recycleUpdateOps(updateOps: ArrayList<UpdateOp>) {
        val count = updateOps.size
        for (i in 0 until count) {
            (holder as ObjectPool<UpdateOp>).release(updateOps[i])
        }
        updateOps.clear()
    }

    /**
     * In this role the fields hold a transport context, a name, a transformer, an encoding and a
     * runtime.
     */
    fun schedule(event: h3.a_2<*>, scheduleCallback: h3.g_2) {
        val transportContext = holder as k3.i_2
        val name = pendingUpdates as String?
        val transformer = this.callback as h3.e_2<Any?, *>?
        if (transformer == null) {
            // A null transformer fails here, before any event is built.
            throw NullPointerException("Null transformer")
        }
        val encoding = postponedUpdates as h3.c_2?
        val runtime = extras as k3.p_2
        val prioritizedContext = transportContext.b(event.b)
        val builder = n5.b_2()
        builder.f = HashMap()
        builder.d = runtime.a.b()
        builder.e = runtime.b.b()
        builder.a = name
        builder.c = k3.k_2(encoding, transformer.apply(event.a) as ByteArray?)
        builder.b = null
        val eventInternal = builder.m()
        val scheduler = runtime.c as p3.a_2
        // The built event and scheduleCallback are passed to an executor, so that work runs there
        // rather than within this call.
        scheduler.b.execute(h6.e_2(scheduler, prioritizedContext, scheduleCallback, eventInternal))
    }

    /**
     * Moves [position] back past the postponed operations and shifts those operations for an add or
     * remove of type [cmd] at that position; emptied operations are removed and recycled.
     */
    fun updatePositionWithPostponed(position: Int, cmd: Int): Int {
        // Walks the postponed ops from last to first and undoes each one on the position. Example:
        // with [add(2, 3)], a new remove at 6 maps to 3. Example: with [remove(4, 1)], a new add
        // at 2 leaves 2 and moves that remove's start to 5.
        var position = position
        val postponed = postponedUpdates as ArrayList<UpdateOp>
        for (i in postponed.size - 1 downTo 0) {
            val op = postponed[i]
            if (op.cmd == MOVE) {
                val positionStart = op.positionStart
                val itemCount = op.itemCount
                val start: Int
                val end: Int
                // A move's span runs from the smaller to the larger of its source and destination.
                if (positionStart < itemCount) {
                    start = positionStart
                    end = itemCount
                } else {
                    end = positionStart
                    start = itemCount
                }
                // Inside the span, a forward move (source at start) had shifted those items down,
                // so the position rises by one and the destination end absorbs the new add or
                // remove. A backward move is mirrored: the position drops by one and the source
                // end absorbs it.
                if (position >= start && position <= end) {
                    if (start == positionStart) {
                        if (cmd == ADD) {
                            op.itemCount = itemCount + 1
                        } else if (cmd == REMOVE) {
                            op.itemCount = itemCount - 1
                        }
                        position++
                    } else {
                        if (cmd == ADD) {
                            op.positionStart = positionStart + 1
                        } else if (cmd == REMOVE) {
                            op.positionStart = positionStart - 1
                        }
                        position--
                    }
                } else if (position < positionStart) {
                    if (cmd == ADD) {
                        op.positionStart = positionStart + 1
                        op.itemCount = itemCount + 1
                    } else if (cmd == REMOVE) {
                        op.positionStart = positionStart - 1
                        op.itemCount = itemCount - 1
                    }
                }
            } else {
                val positionStart = op.positionStart
                // An add or remove at or before the position is undone on it; one after the
                // position has its start shifted by the new op instead.
                if (positionStart <= position) {
                    if (op.cmd == ADD) {
                        position -= op.itemCount
                    } else if (op.cmd == REMOVE) {
                        position += op.itemCount
                    }
                } else if (cmd == ADD) {
                    op.positionStart = positionStart + 1
                } else if (cmd == REMOVE) {
                    op.positionStart = positionStart - 1
                }
            }
        }
        // Runs backwards so removeAt never shifts an index still to be visited. This drops and
        // pools moves whose source now equals their destination or whose destination fell below 0,
        // and other ops whose count reached 0 or less.
        for (i in postponed.size - 1 downTo 0) {
            val op = postponed[i]
            val pool = holder as ObjectPool<UpdateOp>
            if (op.cmd == MOVE) {
                if (op.itemCount == op.positionStart || op.itemCount < 0) {
                    postponed.removeAt(i)
                    pool.release(op)
                }
            } else if (op.itemCount <= 0) {
                postponed.removeAt(i)
                pool.release(op)
            }
        }
        return position
    }

    /**
     * The commands are distinct bits but are compared only for equality here. For a MOVE,
     * itemCount holds the destination position.
     */
    companion object {
        private const val ADD = 1
        private const val REMOVE = 2
        private const val UPDATE = 4
        private const val MOVE = 8

        /**
         * Null until the first buildDeviceInfo() call stores the instance; later calls return that
         * same object.
         */
        @JvmField
        var buildDeviceInfo: AdapterUpdateDispatcher? = null

        @JvmStatic
        val connectionType: String
            get() {
                // "0" covers both no connected network and any unlisted type. Wi-Fi gives "Wifi",
                // and mobile gives its numeric subtype as text.
                var st = "0"
                val conMgr = AppContext.context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = conMgr.activeNetworkInfo
                if (activeNetwork != null && activeNetwork.isConnected) {
                    val networkType = activeNetwork.type
                    st = when (networkType) {
                        ConnectivityManager.TYPE_WIFI -> "Wifi"
                        ConnectivityManager.TYPE_WIMAX -> "13"
                        ConnectivityManager.TYPE_MOBILE -> activeNetwork.subtype.toString()
                        else -> "0"
                    }
                }
                return st
            }

        @JvmStatic
        fun buildDeviceInfo(): AdapterUpdateDispatcher {
            // The context is required before anything is built; the failure is logged and then
            // thrown.
            if (AppContext.context == null) {
                BridgeLogger.warn("unable to initialize advertising info without setting app context")
                throw IllegalArgumentException("unable to initialize advertising info without setting app context")
            }
            if (buildDeviceInfo == null) {
                buildDeviceInfo = AdapterUpdateDispatcher(2).apply {
                    // The string slots start as null and are filled by the steps below.
                    holder = null
                    pendingUpdates = null
                    postponedUpdates = null
                    callback = HashMap<String?, Any?>()
                    extras = JSONObject()
                    // Orientation must be stored before the screen size reads it.
                    updateOrientation()
                    updateScreenSize()

                    val device = Build.MODEL
                    val make = Build.MANUFACTURER
                    val osVersion = Build.VERSION.RELEASE
                    val hwv = Build.DEVICE
                    val country = Locale.getDefault().country
                    val language = Locale.getDefault().language
                    val connectionStatus = connectionType
                    val dm: DisplayMetrics = AppContext.context!!.resources.displayMetrics
                    // ppi is the pixel diagonal over the physical diagonal in inches. Example:
                    // 1080×2400 px at 400 dpi on both axes gives 2.7 and 6.0 inches, a 6.58-inch
                    // diagonal, and 2631.8 / 6.58, about 400 before toInt truncates it.
                    val width: Double = Math.pow((dm.widthPixels / dm.xdpi).toDouble(), 2.0)
                    val height: Double = Math.pow((dm.heightPixels / dm.ydpi).toDouble(), 2.0)
                    val scren: Double = Math.sqrt(width + height)
                    val x: Double = Math.pow(dm.widthPixels.toDouble(), 2.0)
                    val y: Double = Math.pow(dm.heightPixels.toDouble(), 2.0)
                    val ppi = (Math.sqrt(x + y) / scren).toInt()
                    val mTelephonyManager =
                        AppContext.context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                    val carrier =
                        if (mTelephonyManager == null) null else mTelephonyManager.networkOperatorName
                    // One listed make and model gets a fixed scaling factor of 1.0; every other
                    // device uses scaledDensity.
                    val scalingFactor = if (make == "motorola" && device == "MB502") {
                        1.0f
                    } else {
                        AppContext.context!!.resources.displayMetrics.scaledDensity
                    }

                    // A JSONException on any put skips the puts after it, but the build continues
                    // with the keys already added.
                    try {
                        addDeviceInfo("Android", "os")
                        addDeviceInfo(device, "model")
                        addDeviceInfo(make, "make")
                        addDeviceInfo(hwv, "hwv")
                        addDeviceInfo(osVersion, "osVersion")
                        addDeviceInfo(country, "country")
                        addDeviceInfo(carrier, "carrier")
                        addDeviceInfo(language, "language")
                        addDeviceInfo(pendingUpdates as String?, "screenSize")
                        addDeviceInfo(scalingFactor.toString(), "scalingFactor")
                        addDeviceInfo(ppi.toString(), "ppi")
                        addDeviceInfo(postponedUpdates as String?, "orientation")
                        addDeviceInfo(connectionStatus, "connectionType")
                    } catch (e: JSONException) {
                        BridgeLogger.error("n", "JSONException while producing deviceInfoJson")
                    } catch (e: UnsupportedEncodingException) {
                        BridgeLogger.error("n", "Unsupported encoding")
                    }

                    try {
                        // If the default user agent can't be read, "Android" is used instead.
                        holder = WebSettings.getDefaultUserAgent(AppContext.context!!)
                    } catch (e: Exception) {
                        BridgeLogger.info("Unable to Get User Agent, Setting it to default")
                        holder = "Android"
                    }

                    // Runs last so that ua and dinfo are both present in the request map.
                    fillRequestParams()
                }
            }
            return buildDeviceInfo!!
        }

        @JvmStatic
        fun sendNoAdsFallback(context: Context?, logName: String?) {
            // The bundle carries the action name and the caller's flow name. The event key from
            // the analytics settings and the wrapped client go with it in the call below.
            val bundle = Bundle()
            bundle.putString("action", "no_ads_fallback")
            bundle.putString("flow", logName)

            val analytics = AppAnalytics.instance
            val client = analytics.client
            val eventKey = analytics.settings.eventKey
            cc.k(context, eventKey, bundle, da(client))
        }
    }
}
