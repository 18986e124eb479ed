/*
 * Object map fragment with its own layout that reloads the map after a successful result for one
 * request code.
 */
package com.norravia.yandexmaps.usermap.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garletor.torg.R
import pl.norravia.location.map.model.MapObject

class YandexUserObjectMapFragment : YandexObjectMapFragment() {

    private lateinit var loadIndicatorView: View


    companion object {
        @JvmStatic
        fun newInstance(mapObject: MapObject): YandexUserObjectMapFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_MAP_OBJECT, mapObject)

            val fragment = YandexUserObjectMapFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_yandex_user_object_map, parent, false)
        // Assigned here, so loadIndicatorView must not be read before the content view is created.
        loadIndicatorView = view.requireViewById(R.id.relative_layout_load_indicator)
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code or a cancelled result skips the reload; super still runs in every
        // case.
        if (requestCode == 1934 && resultCode == Activity.RESULT_OK) {
            mapController.reload()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
