/*
 * Marks a type that exposes a nullable, settable title string.
 */
package com.syletia.olx.monetization.presentation.categories

interface TitleHolder {
  var title: String?
}
