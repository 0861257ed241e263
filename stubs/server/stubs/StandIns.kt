package stubs

/** Starts StubServer with every server stand-in installed; the tests and the start command call it. */
object StandIns {
    fun installAll(): String {
        val base = StubServer.start()
        RemoteConfigServer.install()
        VelsarixServer.install()
        ContentApi.install()
        FentetecServer.install()
        return base
    }
}
