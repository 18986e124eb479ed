package pl.velvolin.features.safedeal.ui

import pl.velvolin.data.openapi.Ad

/** What the delivery screens share: the ad being bought. */
class BaseDeliveryActivity {
    companion object {
        var ad: Ad? = null
    }
}
