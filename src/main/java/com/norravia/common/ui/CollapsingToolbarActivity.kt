package com.norravia.common.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.garletor.torg.R

/**
 * A screen with a collapsing app bar: the layout it is given becomes the scrolling content under
 * the bar, a direct child of the coordinator.
 */
open class CollapsingToolbarActivity : AppCompatActivity() {

    lateinit var contentLayout: View
        private set

    fun getScrollingContent(): View = contentLayout

    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.activity_collapsing_toolbar)
        val coordinator = findViewById<CoordinatorLayout>(R.id.collapsing_coordinator)!!
        contentLayout = layoutInflater.inflate(layoutResID, coordinator, false)
        coordinator.addView(contentLayout)
        setSupportActionBar(findViewById<Toolbar>(R.id.collapsing_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.title = title
    }
}
