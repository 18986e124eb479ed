/*
 * Creates a Koin module with the given start and override flags, runs the declaration lambda with
 * that module as receiver, and returns it.
 */
package app.module

/**
 * Module builder
 *
 * @param moduleDeclaration - module bindings definition
 */
inline fun module(
    createdAtStart: Boolean = false,
    override: Boolean = false,
    moduleDeclaration: org.koin.core.module.Module.() -> Unit
): org.koin.core.module.Module {
    val module = org.koin.core.module.Module(createdAtStart, override)
    moduleDeclaration.invoke(module)
    return module
}
