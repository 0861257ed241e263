/*
 * Suspending wrapper that delegates to the owning fetcher's initAndFetch and returns its result
 * unchanged.
 */
package app.bridge

 class DeviceRefreshCoroutine<T>(private val owner: DeviceTokenFetcher<T>) {
    suspend fun invokeSuspend(): Any? {
        return owner.initAndFetch()
    }
}
