package app.bridge

 class ListIterationCoroutine(val source: ApiClient) {
    suspend fun invokeSuspend() {

        // wait on each queued job in turn
        for(i in source.requestChannel) {
            i.join()
        }
    }
}
