/*
 * Keeps one boolean push opt-in flow in step with the SDK subscription provider, the system
 * permission result and the user's answers in two alert dialogs. The initial value and the
 * onResume refresh both come from computeOptInStatus, while setOptIn, the permission callbacks and
 * the dialog buttons emit into the same flow. Every emission except the initializer runs in the
 * lifecycle scope given to setScope, so while that scope is null the state stays as it was.
 * openedSettings links the settings alert to the next onPermissionChanged call, which tracks a
 * granted opt-in only after the user went to system settings.
 */
package app.settings

import com.ixmetor.app.R
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import app.analytics.Analytics
import app.messaging.model.PermissionStatus
import app.utils.Logger
import com.velsarix.android.MainSdk
import com.velsarix.android.SubscriptionStatusProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Manages the push notification opt-in state and the related alerts.
 */
internal object PushManager {
    /**
     * Evaluated when the object is first used; an unknown status (null) starts the flow at false.
     */
    private val optInState: MutableStateFlow<Boolean> = MutableStateFlow(computeOptInStatus() ?: false)

    /**
     * While this is null, every scope?.launch below is skipped and its emission is dropped, not
     * queued.
     */
    var scope: LifecycleCoroutineScope? = null
        private set

    fun setScope(scope: LifecycleCoroutineScope?) {
        this.scope = scope
    }

    /**
     * Set only by onSettingsConfirmed and cleared at the end of every onPermissionChanged call,
     * whatever the status.
     */
    private var openedSettings: Boolean = false

    // Read-only view of the opt-in state
    val optInStateFlow: StateFlow<Boolean>
        get() = optInState.asStateFlow()

    private fun computeOptInStatus(): Boolean? {
        // The cast throws if statusProvider is not a SubscriptionStatusProvider; the same holds
        // for the other casts below.
        val cryptoProvider = MainSdk.statusProvider as SubscriptionStatusProvider
        // A null from hasPendingToken() makes the whole status unknown, so callers can leave the
        // state as it is; a null from isSoftUnsubscribed() counts as false.
        val subscribed: Boolean = cryptoProvider.hasPendingToken() ?: return null
        val softUnsubscribed: Boolean = cryptoProvider.isSoftUnsubscribed() ?: false
        // Opted in only when subscribed and not paused. For example, subscribed with a null pause
        // state gives true, while subscribed and paused gives false.
        return subscribed && !softUnsubscribed
    }

    // region AlertFlow
    private fun showSettingsAlert(context: Context) {
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MovieGuideAlertTheme).apply {
            setTitle(StringResolver.resolve(StringKey.PN_TO_SETTINGS_ALERT_TITLE))
            setMessage(StringResolver.resolve(StringKey.PN_TO_SETTINGS_ALERT_MESSAGE))
            setPositiveButton(StringResolver.resolve(StringKey.PN_TO_SETTINGS_ALERT_CONFIRM)) { dialog: DialogInterface, reason: Int ->
                onSettingsConfirmed(
                    context,
                    dialog,
                    reason
                )
            }
            setNegativeButton(StringResolver.resolve(StringKey.PN_TO_SETTINGS_ALERT_CANCEL)) { dialog: DialogInterface, reason: Int ->
                onSettingsDeclined(
                    dialog,
                    reason
                )
            }
            setCancelable(false)
        }

        Logger.info(Logger.LogTag.PUSH, "Take user to settings alert being shown")
        builder.show()
    }

    /**
     * Create an intent to navigate to Application Settings
     */
    private fun onSettingsConfirmed(context: Context, dialog: DialogInterface, reason: Int) {
        Logger.info(Logger.LogTag.PUSH, "Take user to settings alert - user chose yes")
        // Remembered so a later grant in onPermissionChanged is known to follow a trip to system
        // settings.
        openedSettings = true
        val intent: Intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package scheme with this app's package name opens the details screen of this
            // app.
            data = Uri.fromParts("package", context.packageName, null)
        }
        ContextCompat.startActivity(context, intent, null)
    }

    private fun onSettingsDeclined(dialog: DialogInterface, reason: Int) {
        Logger.info(Logger.LogTag.PUSH, "Take user to settings alert - user chose no")
    }

    private fun showConfirmOptOut(context: Context) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MovieGuideAlertTheme).apply {
            setTitle(StringResolver.resolve(StringKey.PN_CONFIRM_OPT_OUT_TITLE))
            setMessage(StringResolver.resolve(StringKey.PN_CONFIRM_OPT_OUT_MESSAGE))
            setPositiveButton(StringResolver.resolve(StringKey.PN_CONFIRM_OPT_OUT_CONFIRM)) { dialog, which ->
                onOptOutConfirmed(dialog, which)
            }
            setNegativeButton(StringResolver.resolve(StringKey.PN_CONFIRM_OPT_OUT_CANCEL)) { dialog, which ->
                onOptOutDeclined(dialog, which)
            }
            setCancelable(false)
        }
        Logger.info(Logger.LogTag.PUSH, "Confirm Opt Out alert - showing")
        builder.show()
    }

    private fun onOptOutConfirmed(dialog: DialogInterface, which: Int) {
        Logger.info(Logger.LogTag.PUSH, "Confirm Opt Out alert - user chose yes")
        val cryptoProvider = MainSdk.statusProvider as SubscriptionStatusProvider
        // The SDK opt-out runs at once on the click, while the analytics event and the false
        // emission wait on the scope.
        cryptoProvider.softUnsubscribe()
        scope?.launch {
            Analytics.trackNotificationSettings(Analytics.GaAction.PUSHOPTOUT)
            optInState.emit(false)
        }
    }

    private fun onOptOutDeclined(dialog: DialogInterface, which: Int) {
        Logger.info(Logger.LogTag.PUSH, "Confirm Opt Out alert - user chose no")
        // Opt out was declined, so set the OptIn state back to true
        scope?.launch {
            optInState.emit(true)
        }
    }

    fun onRationaleDismissed() {
        Logger.info(Logger.LogTag.PUSH, "User dismissed permission rationale view")
        // Dismissing a rationale view sets PNSS to false
        scope?.launch {
            optInState.emit(false)
        }
    }

    fun onPermissionChanged(response: PermissionStatus) {
        when (response) {
            PermissionStatus.GRANTED -> {
                val cryptoProvider: SubscriptionStatusProvider = MainSdk.statusProvider as SubscriptionStatusProvider
                // Only a paused subscription is resumed; a null pause state counts as not paused.
                if (cryptoProvider.isSoftUnsubscribed() == true) {
                    cryptoProvider.softResubscribe()
                }
                scope?.launch {
                    optInState.emit(true)
                }
                if (openedSettings) {
                    Analytics.trackNotificationSettings(Analytics.GaAction.PUSHOPTIN)
                }
            }

            // A denial only sets the state to false and leaves the SDK subscription as it is.
            PermissionStatus.DENIED -> {
                scope?.launch {
                    optInState.emit(false)
                }
            }

            else -> { }
        }
        // Reached for every status, including ones handled by the empty else branch.
        openedSettings = false
    }

    fun setOptIn(optIn: Boolean, context: Context) {
        scope?.launch {
            Logger.info(Logger.LogTag.PUSH, "Account Menu switch changed to: $optIn")
            // The switch value is emitted first so the state follows the toggle at once; the
            // branches below may replace it. For example, turning on when not eligible and with no
            // pending token ends at false and shows the settings alert.
            optInState.emit(optIn)

            if (!optIn) {
                // The state stays false until the dialog's decline button sets it back to true.
                showConfirmOptOut(context)
                return@launch
            }
            val cryptoProvider = MainSdk.statusProvider as SubscriptionStatusProvider
            // A null eligibility counts as false and falls through to the token check.
            val subscriptionEligible: Boolean = cryptoProvider.canSoftUnsubscribe() ?: false
            when {
                subscriptionEligible -> {
                    // requestPermission emits the SDK result; passing true makes a granted result
                    // tracked as an opt-in.
                    requestPermission(true) { /* Nothing to do */ }
                }
                // A pending token resumes the subscription without a permission prompt.
                cryptoProvider.hasPendingToken() == true -> {
                    cryptoProvider.softResubscribe()
                    Analytics.trackNotificationSettings(Analytics.GaAction.PUSHOPTIN)
                    optInState.emit(true)
                }
                else -> {
                    optInState.emit(false)
                    showSettingsAlert(context)
                }
            }
        }
    }

    fun requestPermission(fromAccountMenu: Boolean = false, completion: () -> Unit) {
        // On error the state is left unchanged and completion is never called.
        MainSdk.runWithCompletion { optedIn: Boolean?, _: PermissionStatus?, error: Throwable? ->
            if (error != null) {
                Logger.error(Logger.LogTag.PUSH, "Error encountered in permission request: $error")
                return@runWithCompletion
            }

            scope?.launch {
                // A null result counts as opted out.
                optInState.emit(optedIn ?: false)
            }

            // Only an account-menu request that ends opted in is tracked.
            if (fromAccountMenu && (optedIn ?: false)) {
                Analytics.trackNotificationSettings(Analytics.GaAction.PUSHOPTIN)
            }
            completion()
        }
    }

    /**
     * To be called onResume so that changes to the system's notification settings will update
     * app state appropriately.
     */
    internal fun updateSubscriberStatus() {
        val status: Boolean? = computeOptInStatus()
        // An unknown status leaves the flow unchanged, so a null token state never overwrites a
        // known value.
        status ?: return
        scope?.launch {
            Logger.info(Logger.LogTag.PUSH, "OnResume, setting PNSS to: $status")
            optInState.emit(status)
        }
    }

    // endregion
}
