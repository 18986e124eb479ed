/*
 * Activates one of the user's ads through the REST service and turns the reply into one of five
 * Result cases: Success, Empty, Error, ErrorResponse or Failure. Success carries the parsed type,
 * code and message. Error carries the HTTP reason, and ErrorResponse the decoded JSON error body.
 * Because the whole call sits in one try, any exception from the request or from parsing becomes
 * Failure.
 */
package pl.norravia.data.myads.domain

import java.net.HttpURLConnection
import java.util.Locale

import kotlinx.serialization.json.Json

import pl.norravia.data.myads.entity.AdActivateResponse
import pl.norravia.data.myads.entity.BaseErrorResponse
import pl.norravia.data.myads.model.AdActivate
import pl.norravia.data.myads.model.AdActivateCode
import pl.norravia.data.myads.model.AdActivateError
import pl.norravia.data.myads.model.ResultType
import pl.norravia.data.myads.repository.MyAdsRestService

import retrofit2.Response

class PostActivateMyAdUseCase(
    private val service: MyAdsRestService
) {
    suspend operator fun invoke(adId: Int): Result<AdActivate> {
        try {
            val response: Response<AdActivateResponse> = service.activateMyAd(adId)

            return if (response.isSuccessful) {
                val body = response.body()
                // A 204 reply counts as Empty even if a body object was produced.
                if (body != null && response.code() != HttpURLConnection.HTTP_NO_CONTENT) {
                    // Upper-casing with Locale.ROOT lets valueOf match enum constant names on any
                    // device locale. A null or unknown type throws and ends in Result.Failure.
                    val type = ResultType.valueOf(body.type!!.toUpperCase(Locale.ROOT))
                    val code = AdActivateCode.fromCode(body.data.code)
                    val message = body.data.message
                    Result.Success(AdActivate(type, code, message))
                } else {
                    Result.Empty
                }
            } else {
                val errorMessage = response.errorBody()?.string()
                // Covers both a missing and a blank error body, so the HTTP reason phrase is the
                // only detail left.
                if (errorMessage.isNullOrEmpty()) {
                    Result.Error("${response.message() ?: "Unknown error"}")
                } else {
                    // Nonstrict parsing skips keys the model lacks. Malformed JSON throws and
                    // becomes Result.Failure.
                    val error = Json.nonstrict.parse(BaseErrorResponse.serializer(), errorMessage).error
                    // Stays null when the server sent no validation errors, rather than becoming
                    // an empty list.
                    val validationErrors = error.validationErrors?.map {
                        AdActivateError.ValidationError(
                            field = it.field,
                            message = it.message,
                            code = it.code
                        )
                    }
                    Result.ErrorResponse(
                        AdActivateError(
                            code = error.code,
                            message = error.message,
                            type = error.type,
                            validationErrors = validationErrors
                        )
                    )
                }
            }
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }
}
