/*
 * Contract for a jobs screen: provides its Fragment and supports refreshing.
 */
package com.syletia.olx.jobs

import androidx.fragment.app.Fragment

interface JobsView {
    fun getFragment(): Fragment
    fun refresh()
}
