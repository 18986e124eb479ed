/*
 * Registers BaxterTileView as the factory for BaxterAdTile items on a LiveDataMediator, passing
 * along the manager provider function.
 */
package pl.velvolin.app.baxterads

import com.naspers.advertising.baxterandroid.domain.manager.BaxterAdManager

import pl.velvolin.app.adslist.recycler.mediator.livedata.LiveDataMediator

fun LiveDataMediator.handleBaxterAds(baxterProvider: () -> BaxterAdManager) {
    registerFactory(BaxterAdTile::class.java, BaxterTileView(baxterProvider))
}
