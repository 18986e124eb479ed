/*
 * Groups four read-only string values that are passed in at construction.
 */
package com.syletia.olx.monetization.l.b

internal class DeepLinkConfig(
    val host: String,
    val monetizationCallback: String,
    val packageName: String,
    val paymentScheme: String
)
