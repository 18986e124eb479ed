/*
 * Builds the extra parameter fields for one category and registers them on the fragment.
 * addExtraFields reads the category's parameter configs in the caller's coroutine context and
 * turns them into field definitions. In a coroutine launched on the main dispatcher, it makes each
 * field visible, drops non-global range and value fields whose offer type conflicts with the
 * chosen offer_seek value, and stores the rest in fragment.parameterFields. Once every field is
 * stored, it reapplies any pending adding data and then calls callback.
 */
package pl.velvolin.fragments.postad

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import pl.velvolin.data.fields.RangeParameterField
import pl.velvolin.data.fields.ValueParameterField
import pl.velvolin.di.toPostingParameters
import pl.velvolin.logic.fields.ParameterFieldsFactory

internal class AddExtraFieldsBlock(private val fragment: PostAdFragment, private val categoryId: String, private val callback: () -> Unit) {
	fun CoroutineScope.addExtraFields() {
		val scope = this
		try {
			// A null result from the provider becomes an empty list, so the factory still runs.
			val fieldsConfigs = fragment.getParameterProvider().getParameters(categoryId) ?: emptyList()
			val extraFields = ParameterFieldsFactory.createPostAdDefinition(categoryId, fieldsConfigs.toPostingParameters())
			// The catch below covers only the fetch and field creation; errors thrown inside this
			// launched block are not handled by it.
			scope.launch(fragment.getDispatchers().getMain()) {
				extraFields.forEach { newField ->
					newField.isVisible = true
					if (fragment.parameterFields.containsKey("offer_seek")) {
						val offerSeekValue = fragment.parameterFields["offer_seek"]?.value
						// For example, if offer_seek holds "seek", a non-global range field tagged
						// "offer" is skipped, while a field with a null offerSeek is kept.
						val isOfferSeekWithValue = offerSeekValue == "seek" || offerSeekValue == "offer"
						val isRangeParameterField = (newField is RangeParameterField || newField is ValueParameterField)
						val isFieldOfferSeekMismatch = (newField.offerSeek != null && newField.offerSeek != offerSeekValue)
						// Range and value fields that belong to the other offer type are left out
						if (isOfferSeekWithValue && !newField.isGlobal && isRangeParameterField && isFieldOfferSeekMismatch) {
							return@forEach
						}
					}
					// Fields without a post-ad key are not stored, and a repeated key replaces the
					// earlier field.
					newField.getKeyInPostAd()?.apply { fragment.parameterFields[this] = newField }
				}
				fragment.getAdding()?.let { fragment.applyAdding(it) }
				callback.invoke()
			}
		} catch (exception: Exception) {
			val message = exception.message
			// Exceptions with a null or empty message are not reported.
			if (!message.isNullOrEmpty()) fragment.getErrorHandler().handle(message)
		}
	}
}
