/*
 * Holds what a view model lookup needs: the class to resolve, its qualifier, lazy parameters and
 * the target ViewModelStore.
 */
package app.viewmodel

import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass

class ViewModelParameters<T : Any>(
    val clazz: KClass<T>,
    val qualifier: org.koin.core.qualifier.Qualifier?,
    val parameters: (() -> org.koin.core.parameter.DefinitionParameters)?,
    val viewModelStore: ViewModelStore
)
