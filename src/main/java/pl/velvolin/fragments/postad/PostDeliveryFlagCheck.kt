/*
 * Reports whether a fixed feature flag is enabled, checking it again on each call.
 */
package pl.velvolin.fragments.postad

import com.syletia.laquesis.main.Laquesis

internal object PostDeliveryFlagCheck : Function0<Boolean> {
	override operator fun invoke(): Boolean {
		return Laquesis.isFlagEnabled("DO-1674")
	}
}
