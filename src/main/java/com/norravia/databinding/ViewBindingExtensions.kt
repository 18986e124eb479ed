package com.norravia.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

/**
 * Inflates a fragment's bound layout, lets the caller set its variables, and binds it to the
 * fragment's view lifecycle.
 */
fun <T : ViewDataBinding> Fragment.onCreateViewBinding(
    inflate: (LayoutInflater, ViewGroup?, Boolean) -> T,
    container: ViewGroup?,
    init: (T) -> Unit
): View {
    val binding = inflate(layoutInflater, container, false)
    binding.setLifecycleOwner(viewLifecycleOwner)
    init(binding)
    binding.executePendingBindings()
    return binding.root
}
