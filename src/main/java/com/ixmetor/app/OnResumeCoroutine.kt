/*
 * Suspending task that calls ViewModelRegistry.refreshAll and returns once it finishes.
 */
package com.ixmetor.app

import app.iap.ViewModelRegistry

internal class OnResumeCoroutine {
    suspend fun run() {
        ViewModelRegistry.refreshAll()
    }
}
