/*
 * Describes the JSON body of a variants response as kotlinx.serialization classes: a list of
 * variants plus an optional metadata block holding an ad title. Each variant nests its features,
 * optional extended descriptions, pricing, categories and zone, which the decoder fills from
 * nested JSON objects. Properties declared nullable with a null default may be absent from the
 * input, while every other property must be present or decoding fails.
 */
package com.syletia.olx.monetization.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VariantsResponse(
	val data: List<VariantResponse>,
	val metadata: Metadata? = null,
) {
	@Serializable
	class VariantResponse(
		@SerialName("product_id")
		val id: String,
		val type: String,
		@SerialName("packet_type")
		val packetType: String,
		val capacity: Int,
		val label: String,
		val duration: Int,
		val features: List<FeatureResponse>,
		@SerialName("features_extended_descriptions")
		val featureDescriptions: List<FeatureDescriptionResponse>? = null,
		val pricing: PricingResponse,
		val categories: List<Category>? = null,
		val zone: Zone? = null,
	) {
		/**
		 * Categories nest one level deep, since a subcategory carries only an id and label and no
		 * further list.
		 */
		@Serializable
		class Category(
			val id: Int,
			val label: String,
			val categories: List<SubCategory>? = null,
		) {
			@Serializable
			class SubCategory(
				val id: Int,
				val label: String,
			)
		}

		@Serializable
		class Zone(
			val id: Int,
			val label: String,
		)
	}

	@Serializable
	class FeatureResponse(
		val key: String,
		val label: String,
		val visible: Boolean,
	)

	@Serializable
	class FeatureDescriptionResponse(
		val key: String,
		val title: String,
		val description: String,
		val benefits: List<String>,
		@SerialName("additional_info")
		val additionalInfo: String? = null,
	)

	/**
	 * Pricing comes twice, once for the total and once per unit, each as a regular display string
	 * plus an optional discounted one.
	 */
	@Serializable
	class PricingResponse(
		val total: PricingFormattedResponse,
		val unit: PricingFormattedResponse,
	) {
		@Serializable
		class PricingFormattedResponse(
			val regular: FormattedValueResponse,
			val discounted: DiscountedValueResponse? = null,
		) {
			@Serializable
			class FormattedValueResponse(
				val formatted: String,
			)

			@Serializable
			class DiscountedValueResponse(
				val formatted: String,
				// Read and written through a custom serializer rather than as a plain string
				@SerialName("discount_percentage")
				@Serializable(with = DiscountPercentageSerializer::class)
				val discountPercentage: String,
			)
		}
	}

	/**
	 * Declared as a data class, unlike the others, so it gets value-based equality and copy.
	 */
	@Serializable
	data class Metadata(
		@SerialName("ad_title")
		val adTitle: String,
	)
}
