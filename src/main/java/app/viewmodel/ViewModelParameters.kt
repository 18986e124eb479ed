package app.viewmodel

import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass

/**
 * Everything here is forwarded unchanged to the scope lookup.
 */
class ViewModelParameters<T : Any>(
    val clazz: KClass<T>,
    val qualifier: org.koin.core.g.a?,
    val parameters: (() -> org.koin.core.f.a)?,
    val viewModelStore: ViewModelStore
)
