/*
 * Supplies an AppConfig on demand: each invoke resolves it from the Koin container reached through
 * the stored owner, passing the given qualifier and parameters, so the lookup waits until the
 * function is called.
 */
package pl.velvolin.app.startup.activity

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import pl.velvolin.config.AppConfig

class StartupActivityConfigInjector : Function0<AppConfig> {

    private val owner: ComponentCallbacks
    private val qualifier: Qualifier?
    private val parameters: ParametersDefinition?

    constructor(owner: ComponentCallbacks, qualifier: Qualifier?, parameters: ParametersDefinition?) {
        this.owner = owner
        this.qualifier = qualifier
        this.parameters = parameters
    }

    override fun invoke(): AppConfig {
        return owner.getKoin().get(AppConfig::class, qualifier, parameters)
    }
}
