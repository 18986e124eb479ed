/*
 * A ViewModel that holds one mutable flag, which stays false until it is set.
 */
package com.syletia.olx.monetization.m

import androidx.lifecycle.ViewModel

class MonetizationViewModel : ViewModel() {
    var enabled: Boolean = false
}
