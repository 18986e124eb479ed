/*
 * Pairs a SessionId with an Ad as the params and data of a UAPayParamData request.
 */
package pl.velvolin.data.openapi.parameters.safedeal.request

import pl.velvolin.data.openapi.parameters.safedeal.Ad
import pl.velvolin.data.openapi.parameters.safedeal.params.SessionId

class AdComplete(params: SessionId, data: Ad) : UAPayParamData<SessionId, Ad>(params, data)
