/*
 * Callable that hands out the activity's default ViewModel factory.
 */
package com.ixmetor.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProviderAlt(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    /**
     * The factory is looked up from the activity on every invocation.
     */
    override fun invoke() = activity.defaultViewModelProviderFactory
}
