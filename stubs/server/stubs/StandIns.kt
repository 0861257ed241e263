package stubs

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/** Starts StubServer with every server stand-in installed; the tests and the start command call it. */
object StandIns {
    fun installAll(): String {
        val base = StubServer.start()
        RemoteConfigServer.install()
        VelsarixServer.install()
        ContentApi.install()
        FentetecServer.install()
        PianoServer.install()
        return base
    }
}

/**
 * Robolectric calls this before it creates the app's Application for each test (it is named in
 * src/test/resources/META-INF/services), so the SDKs that MainApplication starts find the stand-ins.
 */
class StandInsPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        StandIns.installAll()
    }
}
