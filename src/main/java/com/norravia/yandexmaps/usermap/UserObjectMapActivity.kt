package com.norravia.yandexmaps.usermap

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norravia.yandexmaps.usermap.fragments.YandexUserObjectMapFragment
import pl.norravia.location.map.model.MapObject

/**
 * Host of the map of a user object: the object comes as extras (type, latitude, longitude,
 * radius, label) and is shown by YandexUserObjectMapFragment.
 */
class UserObjectMapActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val mapObject = MapObject(
                intent.getIntExtra("type", 1),
                MapObject.Location(intent.getDoubleExtra("latitude", 0.0), intent.getDoubleExtra("longitude", 0.0)),
                intent.getFloatExtra("radius", 0f),
                intent.getStringExtra("label")
            )
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, YandexUserObjectMapFragment.newInstance(mapObject))
                .commit()
        }
    }
}
