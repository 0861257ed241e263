package app.iap

import com.ixmetor.app.R
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import app.analytics.Analytics
import app.analytics.Analytics.GaCategory
import app.settings.AccessStatus
import app.settings.PushManager
import app.settings.Settings
import app.settings.StringKey
import app.settings.resolve
import app.utils.Logger2
import com.velsarix.android.MainSdk
import com.velsarix.android.SubscriptionStatusProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Drives a sequence of onboarding pages. Each user action marks the current page as shown in
 * settings, then moves to the first page that is still pending, or leaves the screen when none
 * remain.
 */
class OnboardingViewModel(
    startOnPage: Page,
    private val isNewInstall: Boolean,
    private val settings: Settings,
    private val navController: NavHostController
) : ViewModel() {
    enum class Page { WELCOME, PUSH, REGISTER }
    /**
     * Set synchronously by setup, so click handlers always act on the page most recently passed to
     * setup, even before its model reaches the flow.
     */
    private lateinit var currentPage: Page

    /**
     * Built before init runs and does not depend on currentPage, so it is safe to build here; it
     * is the flow's first value until setup emits the starting page.
     */
    val initialPage = buildPage(Page.WELCOME)
    /**
     * Appended to the "IAP" route, giving "IAP/ONBOARDING", so the target screen receives a route
     * that leads back here.
     */
    private val iapReturnRoute: String = "/ONBOARDING"
    private val registerReturnRoute: String = "/ONBOARDING"
    private val pageFlow = MutableStateFlow(initialPage)

    init {
        Logger2.log(Logger2.LogTag.ONBOARDING, "Initializing Onboarding ViewModel")
        setup(startOnPage)
    }

    val pages get() = pageFlow.asStateFlow()

    /**
     * Records the click, dismisses the push rationale when on the push page, then advances the
     * sequence.
     */
    fun onPrimaryClick(text: String) {
        Analytics.trackOnboardingPage(GaCategory.ONBOARDINGINTERACTION, currentPage, text)
        when (currentPage) {
            Page.PUSH -> PushManager.onRationaleDismissed()
            else -> {
            }
        }
        userHasActed()
    }

    fun onSecondaryClick(text: String) {
        Analytics.trackOnboardingPage(GaCategory.ONBOARDINGINTERACTION, currentPage, text)
        when (currentPage) {
            Page.WELCOME -> {
                // The clicked text is compared with freshly resolved strings to choose a
                // destination. Text that matches neither string marks the welcome page done and
                // advances.
                when (text) {
                    resolve(StringKey.ONBOARD_WELCOME_PRIMARY) -> navController.navigate("IAP$iapReturnRoute")
                    resolve(StringKey.ONBOARD_WELCOME_PRIMARY_INCOMPLETE) -> navController.navigate("REGISTER$registerReturnRoute")
                    else -> userHasActed()
                }
            }

            // Advancing happens only inside the permission callback, so the push page stays
            // current until the request returns.
            Page.PUSH -> PushManager.requestPermission {
                userHasActed()
            }

            // Only navigates; the register page is not marked shown here. It is marked shown
            // through onInteractionComplete or another action that calls userHasActed.
            Page.REGISTER -> navController.navigate("REGISTER$registerReturnRoute")
        }
    }

    fun onInteractionComplete() {
        userHasActed()
    }

    fun onLoginClick(text: String) {
        Analytics.trackOnboardingPage(GaCategory.ONBOARDINGINTERACTION, currentPage, text)
        when (currentPage) {
            Page.WELCOME -> navController.navigate("LOGIN")
            else -> {}
        }
    }

    /**
     * On WELCOME the cancel key can be null (for example for members, see welcomeTexts), which
     * yields a null button text.
     */
    private fun cancelText(page: Page): String? {
        val key = when (page) {
            Page.WELCOME -> welcomeTexts().third
            Page.PUSH -> StringKey.PN_EXPLAINER_CANCEL
            Page.REGISTER -> StringKey.ONBOARD_REGISTER_CANCEL
        }
        return key?.let { resolve(it) }
    }

    private fun buildCollage(page: Page): Collage? =
        when (page) {
            Page.WELCOME -> Collage(
                R.drawable.collage_loading_light,
                R.drawable.collage_loading_dark,
                StringKey.ONBOARD_WELCOME_IMAGE_LIGHT,
                StringKey.ONBOARD_WELCOME_IMAGE_DARK
            )

            else -> null
        }

    /**
     * Combines the per-page text, collage and icon helpers into one model; each helper resolves
     * strings at call time against the current access status.
     */
    private fun buildPage(page: Page) = OnboardingModel(
        page = page,
        title = title(page),
        subTitle = message(page),
        primaryButtonText = confirmText(page),
        secondaryButtonText = secondaryText(page),
        cancelButtonText = cancelText(page),
        collage = buildCollage(page),
        topIcon = notificationType(page)
    )

    private fun confirmText(page: Page) = resolve(
        when (page) {
            Page.WELCOME -> welcomeTexts().second
            Page.PUSH -> StringKey.PN_EXPLAINER_CONFIRM
            Page.REGISTER -> StringKey.ONBOARD_REGISTER_CONFIRM
        }
    )

    private fun secondaryText(page: Page): String? = when (page) {
        Page.WELCOME -> {
            // The secondary welcome button appears only while there is no Tinypass status.
            val showTinypassText = !AccessStatus.hasTinypassStatus()
            if (showTinypassText)
                resolve(StringKey.ONBOARD_WELCOME_SECONDARY)
            else
                null
        }

        Page.PUSH -> null
        Page.REGISTER -> null
    }

    private fun setup(page: Page) {
        currentPage = page
        // The model is emitted from a coroutine, while currentPage and the impression event are
        // updated immediately.
        viewModelScope.launch {
            pageFlow.emit(buildPage(page))
        }
        Analytics.trackOnboardingPage(GaCategory.ONBOARDINGIMPRESSION, page, null)
    }

    private fun message(page: Page) = resolve(
        when (page) {
            Page.WELCOME -> welcomeTexts().first
            Page.PUSH -> StringKey.PN_EXPLAINER_MESSAGE
            Page.REGISTER -> StringKey.ONBOARD_REGISTER_MESSAGE
        }
    )

    private fun title(page: Page) = resolve(
        when (page) {
            Page.WELCOME -> if (isNewInstall) StringKey.ONBOARD_WELCOME_TITLE_NEW else StringKey.ONBOARD_WELCOME_TITLE
            Page.PUSH -> StringKey.PN_EXPLAINER_TITLE
            Page.REGISTER -> StringKey.ONBOARD_REGISTER_TITLE
        }
    )

    private fun notificationType(page: Page) = when (page) {
        Page.WELCOME -> null
        // A new install gets NOTIFICATION, an existing install gets NOTIFICATIONNEW.
        Page.PUSH -> if (isNewInstall) PromptType.NOTIFICATION else PromptType.NOTIFICATIONNEW
        Page.REGISTER -> PromptType.REGISTER
    }

    /**
     * The current page's flag is set before the list is rebuilt, so that page drops out of it.
     * Example: on a new install with welcome pending, push eligible and status undetermined,
     * acting on WELCOME leaves [PUSH, REGISTER], so PUSH is shown next. An empty list pops the
     * back stack instead.
     */
    fun userHasActed() {
        viewModelScope.launch {
            when (currentPage) {
                Page.WELCOME -> settings.setOnboardWelcome(true)
                Page.PUSH -> settings.setOnboardPush(true)
                Page.REGISTER -> settings.setOnboardRegister(true)
            }

            val nextPage = buildPagesToShow(isNewInstall, settings).firstOrNull()
            nextPage?.let { setup(it) } ?: navController.navigateUp()
        }
    }

    /**
     * Returns message, confirm and cancel keys. The checks run in order and the first match wins:
     * IAP-only members get the "incomplete" texts, pending registrations change only message and
     * cancel, and members lose the cancel button.
     */
    private fun welcomeTexts(): Triple<StringKey, StringKey, StringKey?> {
        var message = StringKey.ONBOARD_WELCOME_MESSAGE
        var confirm = StringKey.ONBOARD_WELCOME_PRIMARY
        var cancel: StringKey? = StringKey.ONBOARD_WELCOME_CANCEL

        if (AccessStatus.isIapMemberOnly()) {
            message = StringKey.ONBOARD_WELCOME_MESSAGE_INCOMPLETE
            confirm = StringKey.ONBOARD_WELCOME_PRIMARY_INCOMPLETE
            cancel = StringKey.ONBOARD_WELCOME_CANCEL_REGISTERED
        } else if (AccessStatus.isRegistrationPending()) {
            message = StringKey.ONBOARD_WELCOME_MESSAGE_REGISTERED
            cancel = StringKey.ONBOARD_WELCOME_CANCEL_REGISTERED
        } else if (AccessStatus.isMember()) {
            message = StringKey.ONBOARD_WELCOME_MESSAGE_MEMBER
            confirm = StringKey.ONBOARD_WELCOME_PRIMARY_MEMBER
            cancel = null
        }

        return Triple(message, confirm, cancel)
    }

    /**
     * Drawable IDs are local placeholders; the string keys resolve to the light and dark image
     * sources.
     */
    data class Collage(
        val placeholderLight: Int,
        val placeholderDark: Int,
        val urlLight: StringKey,
        val urlDark: StringKey
    )

    /**
     * Light and dark drawable IDs for the icon above a page; WELCOME has none.
     */
    enum class PromptType(
        val lightIconId: Int,
        val darkIconId: Int
    ) {
        NOTIFICATION(R.drawable.onboard_notification, R.drawable.onboard_notification_night),
        NOTIFICATIONNEW(R.drawable.onboard_notification_new, R.drawable.onboard_notification_new_night),
        REGISTER(R.drawable.onboard_register, R.drawable.onboard_register_night)
    }

    companion object {
        /**
         * Runs on the IO dispatcher and returns pending pages in the fixed order WELCOME, PUSH,
         * REGISTER. It can also write settings: on existing installs the welcome and register
         * flags are set without those pages being shown.
         */
        suspend fun buildPagesToShow(
            isNewInstall: Boolean,
            settings: Settings
        ) = withContext(Dispatchers.IO) {
            mutableListOf<Page>().apply {
                if (!settings.onboardWelcomeShown.first()) {
                    if (isNewInstall) {
                        Logger2.log(Logger2.LogTag.ONBOARDING, "Onboarding buildPagesToShow - Adding Welcome")
                        add(Page.WELCOME)
                    } else {
                        // Existing installs skip the page and mark it as shown
                        settings.setOnboardWelcome(true)
                    }
                }

                // A null result means the push SDK is not ready. In that case PUSH is left out but
                // not marked shown, so a later rebuild can still add it.
                val isEligible = (MainSdk.statusProvider as SubscriptionStatusProvider).canSoftUnsubscribe()
                if (isEligible == null) {
                    Logger2.log(Logger2.LogTag.ONBOARDING, "Onboarding buildPagesToShow - Not adding Push as PushSDK not yet ready")
                } else {
                    val hasBeenShown = settings.onboardPushShown.first()
                    if (!hasBeenShown && isEligible) {
                        Logger2.log(Logger2.LogTag.ONBOARDING, "Onboarding buildPagesToShow - Adding Push")
                        add(Page.PUSH)
                    } else {
                        Logger2.log(Logger2.LogTag.ONBOARDING, "Onboarding buildPagesToShow - Not adding Push. isEligible: $isEligible, hasBeenShown: $hasBeenShown")
                    }
                }

                // REGISTER is considered only while access status is undetermined.
                if (!settings.onboardRegisterShown.first() && AccessStatus.isUndetermined()) {
                    if (isNewInstall) {
                        Logger2.log(Logger2.LogTag.ONBOARDING, "Onboarding buildPagesToShow - Adding Register")
                        add(Page.REGISTER)
                    } else {
                        settings.setOnboardRegister(true)
                    }
                }
            }
        }

        /**
         * Returns the first pending page, or null when onboarding has nothing left to show.
         */
        suspend fun buildPage(
            isNewInstall: Boolean,
            settings: Settings
        ) = buildPagesToShow(isNewInstall, settings).firstOrNull()
    }
}
