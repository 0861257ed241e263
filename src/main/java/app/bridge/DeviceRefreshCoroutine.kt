package app.bridge

 class DeviceRefreshCoroutine(private val owner: DeviceTokenFetcher) {
    /**
     * Returns whatever initAndFetch produces, unchanged, to the caller.
     */
    suspend fun invokeSuspend(): Any? {
        val result = owner.initAndFetch()
        return result
    }
}
