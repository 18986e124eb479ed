/*
 * Declares the UaPay endpoints as a Retrofit interface. Each method POSTs its argument as the
 * request body to a path resolved against the Retrofit instance's base URL, and the reply comes
 * back wrapped in UaPayResponse. Cancel and confirm return UaPayEmpty, so their callers only
 * inspect the wrapper.
 */
package pl.velvolin.features.safedeal.domain.service

import pl.velvolin.features.safedeal.data.uapay.UaPayEmpty
import pl.velvolin.features.safedeal.data.uapay.UaPayResponse
import pl.velvolin.features.safedeal.data.uapay.transfer.confirmation.ConfirmPayload
import pl.velvolin.features.safedeal.data.uapay.transfer.confirmation.ConfirmRequest
import pl.velvolin.features.safedeal.data.uapay.payment.status.PaymentStatusRequest
import pl.velvolin.features.safedeal.data.uapay.payment.status.StatusResponse
import pl.velvolin.features.safedeal.data.uapay.purchase.PayResult
import pl.velvolin.features.safedeal.data.uapay.purchase.PurchaseRequest
import pl.velvolin.features.safedeal.data.uapay.session.SessionRequest
import pl.velvolin.features.safedeal.data.uapay.session.SessionResult

import retrofit2.http.Body
import retrofit2.http.POST

interface UaPayService {

    @POST("api/sessions/create")
    fun createSession(@Body session: SessionRequest): UaPayResponse<SessionResult>

    @POST("api/olxdelivery/purchases/pay")
    fun pay(@Body pay: PurchaseRequest): UaPayResponse<PayResult>

    /**
     * The trailing slash is kept as part of the path.
     */
    @POST("api/payments/p2p/show/")
    fun paymentStatus(@Body params: PaymentStatusRequest): UaPayResponse<StatusResponse>

    /**
     * Takes the same request type as paymentStatus, so a value built for a status lookup can also
     * cancel that payment.
     */
    @POST("api/payments/p2p/cancel")
    fun paymentCancel(@Body params: PaymentStatusRequest): UaPayResponse<UaPayEmpty>

    @POST("api/payments/p2p/confirm")
    fun paymentConfirm(@Body params: ConfirmRequest<ConfirmPayload>): UaPayResponse<UaPayEmpty>
}
