/*
 * Callable that returns the activity's ViewModelStore, looked up on each invocation.
 */
package com.ixmetor.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider2(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
