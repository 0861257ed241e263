package app.iap

import app.api.RequestStatus
import app.settings.Settings
import com.ixmetor.app.viewmodels.CheatViewModel
import com.ixmetor.app.viewmodels.FeedViewModel
import com.ixmetor.app.viewmodels.HomeViewModel
import com.ixmetor.app.viewmodels.HorizontalNavViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

object ViewModelRegistry {
    var settings: Settings? = null

    var horizontalNavViewModel: HorizontalNavViewModel? = null

    var homeViewModel: HomeViewModel? = null
    var feedViewModel: FeedViewModel? = null
    var cheatViewModel: CheatViewModel? = null

    /** The registry itself, under the name the background refresh worker reads it by. */
    val instance: ViewModelRegistry get() = this

    /**
     * Refreshes the home, cheat and feed content in parallel; reports an error if any of them failed.
     */
    suspend fun refreshAll(): RequestStatus {
        // coroutineScope returns only after all three refreshes finish, so the awaits below return
        // at once. If one refresh throws, the others are cancelled.
        val endpointRefreshRequests = coroutineScope {
            buildList {
                add(async { homeViewModel?.refreshContentSync(false) })
                add(async { cheatViewModel?.refreshContentSync(false) })
                add(async { feedViewModel?.refreshContentSync(false) })
            }
        }
        // An unset view model yields null, which counts as success. Any ERROR makes the result
        // ERROR.
        endpointRefreshRequests.forEach { request ->
            if (request.await() == RequestStatus.ERROR) {
                return RequestStatus.ERROR
            }
        }

        return RequestStatus.SUCCESS
    }
}
