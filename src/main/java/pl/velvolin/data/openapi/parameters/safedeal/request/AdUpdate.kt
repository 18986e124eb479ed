/*
 * Pairs an IdClientSessionId with an Ad as the params and data of a UAPayParamData request.
 */
package pl.velvolin.data.openapi.parameters.safedeal.request

import pl.velvolin.data.openapi.parameters.safedeal.Ad
import pl.velvolin.data.openapi.parameters.safedeal.params.IdClientSessionId

class AdUpdate(params: IdClientSessionId, data: Ad) : UAPayParamData<IdClientSessionId, Ad>(params, data)
