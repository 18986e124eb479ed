package pl.velvolin.data.openapi

/**
 * A point on the map.
 */
class MapLocation(val lat: Double, val lon: Double)
