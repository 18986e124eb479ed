/*
 * Builds a ViewModelProvider factory that ignores the requested class, resolves parameters.clazz
 * from this Koin scope with its qualifier and parameters, and casts the result.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.core.scope.Scope

fun <T : ViewModel> Scope.defaultViewModelFactory(parameters: ViewModelParameters<T>) =
    object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return this@defaultViewModelFactory.get(parameters.clazz, parameters.qualifier, parameters.parameters) as T
        }
    }
