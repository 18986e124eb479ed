package pl.velvolin.logic.myad

import pl.norravia.data.myads.model.MyAdListType
import pl.velvolin.data.openapi.Ad

/**
 * The own ad the actions work on, and the list it is in.
 */
class AdControllerDetails(val ad: Ad, val listType: MyAdListType)
