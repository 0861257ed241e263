/*
 * Sets up the app's settings, config, analytics, billing and push services, then builds the
 * Compose UI: a themed scaffold with a collapsing top bar, bottom navigation and a NavHost that
 * maps each route to its content object. onCreate blocks while stored state loads. With a cached
 * config it runs runSetup and sets content at once; otherwise it loads the config from the server
 * first. runSetup sets isInitialized, which gates the membership observer and the onResume work,
 * and registers the shared view models in ViewModelRegistry. Onboarding is checked when the nav
 * host launches and when the pending tab changes, and push taps navigate to an article from the
 * current screen.
 */
package com.ixmetor.app

import app.analytics.AnalyticsManager
import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.navigation.FeedType
import app.api.PianoService
import com.ixmetor.app.viewmodels.AccountViewModel
import com.ixmetor.app.viewmodels.ArticleViewModel
import com.ixmetor.app.viewmodels.CheatViewModel
import com.ixmetor.app.viewmodels.EasterEggViewModel
import com.ixmetor.app.viewmodels.FeedViewModel
import com.ixmetor.app.viewmodels.HomeViewModel
import com.ixmetor.app.viewmodels.HorizontalNavViewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import app.ads.AdLoaderProvider
import dagger.hilt.android.AndroidEntryPoint
import app.data.HomeCollectionRepo
import app.data.StoryRepo
import app.iap.IAPViewModel
import app.iap.OnboardingViewModel
import app.iap.ViewModelRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant
import app.navigation.BottomNavItem
import app.navigation.Screen
import app.settings.BackgroundRefreshScheduler
import app.settings.AppConfig
import app.settings.BillingClientWrapper
import app.settings.MembershipManager
import app.settings.Piano
import app.settings.PushManager
import app.settings.Settings
import app.ui.theme.TDBTheme
import app.ui.components.FixedFloatState
import app.ui.components.OffsetProvider
import app.ui.components.PaywallOverlayView
import app.ui.components.ViewState
import app.ui.components.TDBAppBar
import app.navigation.AppBottomNavigation
import di.HiltBaseActivity
import app.utils.Logger2
import app.utils.Logger2.LogTag
import app.utils.toCleanPath
import com.velsarix.android.MainSdk
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * The central activity that hosts the entire application UI and lifecycle management.
 * * This class is responsible for:
 * 1. Bootstrapping core managers (Settings, Config, Billing, Piano).
 * 2. Managing the application's navigation graph and UI state.
 * 3. Handling lifecycle coordination for analytics, billing, and resumption.
 * 4. Hosting the onboarding flow and root content.
 */
@AndroidEntryPoint
class MainActivity() : HiltBaseActivity(), BackgroundRefreshScheduler {
    @Inject
    lateinit var storyRepo: StoryRepo
    /**
     * Created in onCreate rather than injected, before the analytics, Piano and config setup that
     * take it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var settings: Settings
    lateinit var appConfig: AppConfig
    /**
     * Set only by runSetup. Until then the membership observer and onResume skip their work, so
     * updates arriving during a server config load are dropped rather than queued.
     */
    private var isInitialized = false
    @Inject
    lateinit var homeCollectionRepo: HomeCollectionRepo
    /**
     * Cleared when onboarding is shown; setNavEnabledOf is the only other writer here.
     */
    var navEnabled = true
    /**
     * Built in runSetup and handed to BillingClientWrapper, so it must exist before the wrapper is
     * created.
     */
    lateinit var pianoService: PianoService
    private lateinit var billingClientWrapper: BillingClientWrapper
    /**
     * Assigned only when showOnboardingIfNecessary finds a page, which is why the membership
     * observer checks isInitialized on it first.
     */
    lateinit var onboardingViewModel: OnboardingViewModel
    lateinit var iapViewModel: IAPViewModel
    /**
     * Filled by TDBApp on each composition; while it is null, showOnboardingIfNecessary and
     * routeToArticle return without navigating.
     */
    private var navController: NavHostController? = null
    /**
     * Refreshed from the back stack on every TDBApp composition and used as the source screen of
     * push-opened article routes.
     */
    private var currentRoute : Screen? = null

    val accountViewModel: AccountViewModel by viewModels()
    private val homeViewModel: HomeViewModel by viewModels()
    private val cheatViewModel: CheatViewModel by viewModels()
    private val feedViewModel: FeedViewModel by viewModels()
    private val articleViewModel: ArticleViewModel by viewModels()
    val easterEggViewModel: EasterEggViewModel by viewModels()
    private val horizontalNavViewModel: HorizontalNavViewModel by viewModels()
    /**
     * Public getters for the private view models, for the route content objects that receive this
     * activity.
     */
    val homeViewModelOf get() = homeViewModel
    val feedViewModelOf get() = feedViewModel
    val articleViewModelOf get() = articleViewModel
    val cheatViewModelOf get() = cheatViewModel
    val accountViewModelOf get() = accountViewModel

    /**
     * System-wide metrics from Resources.getSystem(), so they describe the whole display rather
     * than this activity's window.
     */
    private val displayMetrics by lazy { Resources.getSystem().displayMetrics }
    /**
     * A LinkedHashSet stops the view models in the order they were added and ignores repeated
     * adds.
     */
    private val lifecycleObservers = LinkedHashSet<AdLoaderProvider>()
    /**
     * Set false when onboarding navigates; also writable through setLoadingOf.
     */
    var loading = true
    /**
     * Computed at construction by forcing displayMetrics, e.g. 1080 px at density 2.625 gives
     * 411.43, rounded to 411 dp.
     */
    private val widthDp = (displayMetrics.widthPixels / displayMetrics.density).roundToInt()
    /**
     * Set in onCreate before any onboarding check, and passed to buildPage and
     * OnboardingViewModel.
     */
    private var isNewInstall = false
    /**
     * Defaults to finishAndRemoveTask, which ends the activity and removes its task from recents.
     */
    private var finishAction: () -> Unit = ::finishAndRemoveTask

    /**
     * Observer for the membership state. Once set up, a positive state notifies onboarding
     * and refreshes the home, feed and article content.
     */
    private var membershipObserver = Observer<Boolean> { hasMembership ->
        if (hasMembership) {

            // A true value delivered before runSetup, which can happen while the server config
            // loads, is ignored here.
            if (isInitialized) {
                Logger2.logMessage(LogTag.MAIN, "Executing membershipObserver tasks")
                if (::onboardingViewModel.isInitialized) {
                    onboardingViewModel.userHasActed()
                }
                homeViewModel.overrideViewStateToReady()
                feedViewModel.rebuild()
                articleViewModel.rebuild()
            }

        }
    }
    /**
     * The order of this list is the order handed to AppBottomNavigation, and its routes also
     * become the analytics tab routes.
     */
    private val bottomNavItems = listOf(BottomNavItem.Home, BottomNavItem.Browse, BottomNavItem.Cheat, BottomNavItem.Account)

    /**
     * Observer for the selected tab. Tabs 2 and 4 trigger an onboarding check.
     */
    private var tabObserver = Observer<Int> { newTab ->
        if (newTab == 2 || newTab == 4) {
            // Launched in lifecycleScope, so a pending check is cancelled if the activity is
            // destroyed.
            lifecycleScope.launch { showOnboardingIfNecessary() }
        }
    }

    /**
     * Called by the nav host's LaunchedEffect and by tabObserver. Each call that gets a non-null
     * page builds a fresh OnboardingViewModel bound to the current nav controller, turns
     * navigation off, clears loading and pushes the onboarding route. A null page leaves
     * everything unchanged.
     */
    suspend fun showOnboardingIfNecessary() {
        val nav = navController ?: return

        val page = OnboardingViewModel.buildPage(isNewInstall, settings)

        if (page != null) {
            Logger2.logMessage(LogTag.ONBOARDING, "isNewInstall: $isNewInstall. Need to show $page, initializing view model.")
            AnalyticsManager.trackOnboardingViewed()
            onboardingViewModel = OnboardingViewModel(page, isNewInstall, settings, nav)
            navEnabled = false
            loading = false
            nav.navigate(Screen.ONBOARDING.name)
        }
    }

    /**
     * Setter for navEnabled, exposed for code holding this activity.
     */
    fun setNavEnabledOf(enabled: Boolean) {
        navEnabled = enabled
    }

    fun setLoadingOf(isLoading: Boolean) {
        loading = isLoading
    }

    /**
     * Runs once per onCreate, on either the cached or the server config path. isInitialized is set
     * first and the registry is filled before the view models launch. The Piano service must exist
     * before the billing wrapper that takes it, and the wrapper before IAPViewModel. The
     * background refresh is scheduled last.
     */
    fun runSetup() {
        isInitialized = true
        appConfig.attachActivity(this)
        ViewModelRegistry.settings = settings
        ViewModelRegistry.horizontalNavViewModel = horizontalNavViewModel
        ViewModelRegistry.homeViewModel = homeViewModel
        ViewModelRegistry.feedViewModel = feedViewModel
        ViewModelRegistry.cheatViewModel = cheatViewModel
        horizontalNavViewModel.updateFeeds()
        homeViewModel.onLaunch(widthDp)
        // onLaunch sets the width, shows the stored cheats and refreshes them: nothing else loads them.
        cheatViewModel.onLaunch(widthDp)
        // The feed view model takes the width as a plain property instead of through an onLaunch
        // call.
        feedViewModel.screenWidth = widthDp
        horizontalNavViewModel.updateFeeds()
        pianoService = PianoService(settings)
        billingClientWrapper = BillingClientWrapper(this, this, settings, pianoService, lifecycleScope)
        iapViewModel = IAPViewModel(settings, billingClientWrapper)
        scheduleBackgroundRefresh(this)
    }

    /**
     * The LaunchedEffect keyed on Unit runs once each time this host enters composition. The
     * remembered scope reaches only the feed route. Path arguments such as subMenu or index are
     * required parts of their routes, and every destination builds a new content object wrapping
     * this activity each time it composes.
     */
    @Composable
    fun TDBNavHost(navController: NavHostController) {
        // Initial onboarding check on nav entry
        LaunchedEffect(Unit) {
            Logger2.logMessage(LogTag.ONBOARDING, "TDBNavHost Launched.  Show onboard if necessary.")
            showOnboardingIfNecessary()
        }
        val scope = rememberCoroutineScope()

        NavHost(navController = navController, startDestination = BottomNavItem.Home.route) {
            // Main Tab Destinations
            composable(BottomNavItem.Home.route) { HomeRouteContent(this@MainActivity, navController).render(it) }
            composable(BottomNavItem.Browse.route) { BrowseRouteContent(this@MainActivity, navController).render(it) }
            composable(BottomNavItem.Cheat.route) { CheatRouteContent(this@MainActivity, navController).render(it) }
            composable(BottomNavItem.Account.route) { AccountRouteContent(this@MainActivity, navController).render(it) }

            // Nested & Detail Destinations
            composable("${Screen.ACCOUNTSUBMENU.name}/{subMenu}", arguments = listOf(navArgument("subMenu") { type = NavType.StringType })) { AccountSubMenuRouteContent(this@MainActivity, navController).render(it) }
            composable("${Screen.IAP.name}/{sourceLabel}", arguments = listOf(navArgument("sourceLabel") { type = NavType.StringType })) { TdbNavEntryContent(this@MainActivity, navController).renderEntry(it) }
            composable(Screen.LOGIN.name) { LoginContent(this@MainActivity, navController).renderLogin(it) }
            composable("${Screen.REGISTER.name}/{sourceAction}", arguments = listOf(navArgument("sourceAction") { type = NavType.StringType })) { PianoRoute(this@MainActivity, navController).render(it) }
            composable(Screen.ONBOARDING.name) { OnboardingRoute(this@MainActivity).render(it) }
            composable(Screen.EASTEREGG.name) { EasterEggRoute(this@MainActivity).render(it) }
            // slug is a required path segment, while source, position and encodedUrl are query
            // arguments declared as nullable strings.
            composable("${Screen.ARTICLE.name}/{slug}?source={source}&position={position}&encodedUrl={encodedUrl}", arguments = listOf(
                navArgument("slug") { type = NavType.StringType },
                navArgument("source") { type = NavType.StringType; nullable = true },
                navArgument("position") { type = NavType.StringType; nullable = true },
                navArgument("encodedUrl") { type = NavType.StringType; nullable = true },
            )) { ArticleRouteContent(this@MainActivity, navController).render(it) }

            composable("${Screen.CHEATVIEW.name}/{index}", arguments = listOf(navArgument("index") { type = NavType.StringType })) { CheatIndexRouteContent(this@MainActivity, navController).render(it) }
            composable("${Screen.WEBVIEW.name}/{url}", arguments = listOf(navArgument("url") { type = NavType.StringType })) { UrlRouteContent(this@MainActivity, navController).render(it) }
            composable("${Screen.HTMLVIEW.name}/{host}", arguments = listOf(navArgument("host") { type = NavType.StringType })) { HostRouteContent(this@MainActivity, navController).render(it) }
            composable("${Screen.FEED.name}/{slug}", arguments = listOf(navArgument("slug") { type = NavType.StringType })) { FeedRouteContent(this@MainActivity, navController, scope).render(it) }
        }
    }

    /**
     * The app bar, moved up within toolbarHeightRange: toolbarOffset is how much of the range
     * shows, so the range's end (the other screens' fixed offset) keeps the bar whole and 0 moves
     * it up by the whole range. The screen below takes the space it leaves.
     */
    @Composable
    fun TopBar(navController: NavHostController, currentScreen: Screen, toolbarOffset: Float, toolbarHeightRange: ClosedFloatingPointRange<Float>) {
        // With density 2.75 the range is 0..154 px; an offset of 100 hides 54 px, so the layout
        // reports the bar's height minus 54 and places it at y = -54, and clipToBounds cuts off
        // the top. Offsets outside the range are clamped first.
        val hidden = (toolbarHeightRange.endInclusive - toolbarOffset.coerceIn(toolbarHeightRange)).roundToInt()
        Box(Modifier.clipToBounds().layout { measurable, constraints ->
            val bar = measurable.measure(constraints)
            layout(bar.width, bar.height - hidden) { bar.place(0, -hidden) }
        }) {
            TDBAppBar(settings, horizontalNavViewModel, currentScreen, navController)
        }
    }

    @SuppressLint("UnusedMaterialScaffoldPaddingParameter")
    @Composable
    fun TDBApp() {
        TDBTheme {
            val navController = rememberNavController()
            // The activity keeps this controller so that push routing and onboarding can navigate
            // from outside composition.
            this@MainActivity.navController = navController

            val navBackStackEntry by navController.currentBackStackEntryAsState()
            // Treated as Hidden until Piano's paywall flow emits.
            val paywallState by Piano.paywallState.collectAsState(ViewState.Hidden)
            val currentScreen = Screen.fromRoute(navBackStackEntry?.destination?.route)
            this@MainActivity.currentRoute = currentScreen

            val systemUiController = rememberSystemUiController()
            // Dark icons are used only on a light theme and only on screens whose status bar is
            // not painted with the primary color.
            val darkIcons = MaterialTheme.colors.isLight && !Screen.usesDarkStatusBar(currentScreen)
            val isLight = MaterialTheme.colors.isLight
            val statusBarColor = if (Screen.usesDarkStatusBar(currentScreen)) {
                MaterialTheme.colors.primary
            } else {
                MaterialTheme.colors.background
            }
            val navigationBarColor = MaterialTheme.colors.background

            // Toolbar height of 56dp in pixels
            val toolbarHeightRange = 0f..(56 * LocalContext.current.resources.displayMetrics.density)
            var toolbarOffsetSource: OffsetProvider = FixedFloatState(toolbarHeightRange.endInclusive)
            // Only the home, feed and cheat screens let their view model move the bar. Switching
            // screens switches the flow collected on the next line.
            when (currentScreen) {
                Screen.HOME -> toolbarOffsetSource = homeViewModel
                Screen.FEED -> toolbarOffsetSource = feedViewModel
                Screen.CHEAT -> toolbarOffsetSource = cheatViewModel
                else -> {}
            }
            val toolbarOffset by toolbarOffsetSource.toolbarOffset.collectAsState()

            // Keyed on the controller, so one collector runs for its lifetime and reports each
            // destination's route pattern to the horizontal nav view model.
            LaunchedEffect(navController) {
                navController.currentBackStackEntryFlow.collect { entry ->
                    horizontalNavViewModel.onRouteChanged(entry.destination.route)
                }
            }

            // SideEffect runs after every successful composition, so the bar colors follow theme
            // and screen changes.
            SideEffect {
                systemUiController.setStatusBarColor(statusBarColor, darkIcons = darkIcons)
                systemUiController.setNavigationBarColor(navigationBarColor, darkIcons = isLight)
            }

            PaywallOverlayView(navController, paywallState) {
                Scaffold(
                    topBar = {
                        TopBar(navController, currentScreen, toolbarOffset, toolbarHeightRange)
                    },
                    bottomBar = {
                        AppBottomNavigation(navController, bottomNavItems, horizontalNavViewModel)
                    }
                ) { paddingValues ->
                    TDBNavHost(navController)
                }
            }
        }
    }

    /**
     * The primary initialization sequence for the Activity.
     * 1. Connects the Activity to the Application singleton.
     * 2. Registers the view models that are stopped in onStop.
     * 3. Initializes the analytics pipeline.
     * 4. Bootstraps the Piano SDK and Push Manager.
     * 5. Blocks on loading stored state and config before picking the startup path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.logMessage(LogTag.MAIN, "Begin onCreate")
        // The application holds a reference to this activity until onDestroy clears it.
        val app = this.application as MainApplication
        app.setActivity(this)
        // These are the view models stopped, in this order, in onStop.
        lifecycleObservers.addAll(setOf(homeViewModel, cheatViewModel, feedViewModel, articleViewModel))
        // The Easter egg's environment switch shuts the app down once the stores are cleared.
        easterEggViewModel.pendingAction = finishAction

        settings = Settings(this)
        appConfig = AppConfig(settings)
        AnalyticsManager.setSettings(settings)
        AnalyticsManager.setScope(lifecycleScope)
        AnalyticsManager.setTabRoutes(bottomNavItems.map { it.route }.toSet())
        AnalyticsManager.initialize()
        Piano.initialize(this, lifecycleScope, settings)
        PushManager.setScope(lifecycleScope)
        // A tapped push notification opens its article: the landing URL's path is the story's slug.
        MainSdk.registerNotificationListener { url -> url.toCleanPath()?.let { onPushSDKDidReceiveRemoteNotification(it) } }

        // Blocking data load
        runBlocking {
            // A home feed that was never refreshed means a new install
            if (settings.lastRefreshed(FeedType.HOME).first() == Instant.fromEpochMilliseconds(0L)) {
                // Compares against the epoch-0 instant, which is treated as the "never refreshed"
                // value for the home feed.
                isNewInstall = true
            }

            settings.readProgress()
            settings.loadUserState()

            // Both observers are bound to this activity's lifecycle, so they are removed when it
            // is destroyed.
            MembershipManager.isMember.observe(this@MainActivity, membershipObserver)
            homeViewModel.getPendingState().observe(this@MainActivity, tabObserver)

            // With a cached config, setup runs synchronously. A recreated activity sets its
            // content inside the blocking section and leaves it through return@runBlocking, while
            // a fresh start sets content from a launched coroutine.
            if (appConfig.loadFromCache()) {
                Logger2.logMessage(LogTag.MAIN, "Have Config. Executing post config tasks.")
                runSetup()
                if (savedInstanceState != null) {
                    Logger2.logMessage(LogTag.MAIN, "Have savedInstanceState.  Setting UI.")
                    setContent { TDBApp() }
                    return@runBlocking
                }
                lifecycleScope.launch {
                    setContent { TDBApp() }
                }
            } else {
                // Nothing is composed and isInitialized stays false until the server load returns
                // and runSetup completes.
                Logger2.logMessage(LogTag.MAIN, "No Config in cache. Starting splash transition.")
                lifecycleScope.launch {
                    appConfig.loadFromServer()
                    runSetup()
                    setContent { TDBApp() }
                }
            }
        }
    }

    /**
     * The billing connection is ended only if runSetup created the wrapper, which may not have
     * happened if the server config never loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        val app = this.application as MainApplication
        app.setActivity(null)
        if (::billingClientWrapper.isInitialized) {
            billingClientWrapper.endBillingConnection()
        }
    }

    override fun onResume() {
        super.onResume()

        // Skipped until setup has run, since the billing wrapper and push state depend on it.
        if (isInitialized) {
            Logger2.logMessage(LogTag.MAIN, "Executing onResume tasks")
            lifecycleScope.launch { AnalyticsManager.tryFlush() }
            if (::billingClientWrapper.isInitialized) {
                billingClientWrapper.onResume()
            }
            PushManager.updateSubscriberStatus()
        }
    }

    override fun onStop() {
        // The cleanup runs in a new Main scope that is not tied to the activity lifecycle, so
        // destroying the activity does not cancel it.
        CoroutineScope(Dispatchers.Main).launch { storyRepo.cleanUpOldContent() }

        // Each registered view model is stopped before super.onStop.
        lifecycleObservers.forEach {
            it.stop()
        }

        super.onStop()
    }

    /**
     * Navigation is skipped when there is no controller yet. The article route records the current
     * screen as its source, falling back to HOME, and passes no URL.
     */
    fun routeToArticle(slug: String) {
        Logger2.logMessage(LogTag.PUSH, "Routing from $currentRoute to article: $slug")
        navController?.let { nav ->
            nav.navigate(Screen.articleRoute(currentRoute ?: Screen.HOME, slug, urlString = null))
        }
    }

    /**
     * Called from the push listener with the cleaned path as the slug. Navigation is switched onto
     * the main thread, and the launch is cancelled if the activity is destroyed first.
     */
    fun onPushSDKDidReceiveRemoteNotification(slug: String) {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) { routeToArticle(slug) }
        }
    }
}
