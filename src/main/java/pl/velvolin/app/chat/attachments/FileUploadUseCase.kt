/*
 * Uploads one multipart attachment through ChatApiService and turns the raw Retrofit response into
 * a Result. A successful response with a body yields the bucket id, and a 204 or an absent body
 * yields Result.Empty. An error response becomes either a plain message, when its error body is
 * blank, or a structured ApiError parsed from JSON. Any exception thrown along the way becomes
 * Result.Error.Failure.
 */
package pl.velvolin.app.chat.attachments

import com.norravia.common.network.ApiError
import com.norravia.common.network.BaseErrorResponse
import com.norravia.common.network.Result
import kotlinx.serialization.json.Json
import okhttp3.MultipartBody
import pl.velvolin.app.chat.data.api.ChatApiService

class FileUploadUseCase(private val restApiDataProvider: ChatApiService) {
    suspend operator fun invoke(file: MultipartBody.Part, key: String?): Result<String?> {
        try {
            val response = restApiDataProvider.uploadAttachments(file, key)

            return if (response.isSuccessful) {
                // A 204 maps to Result.Empty even when Retrofit supplies a non-null body, so only
                // 2xx codes other than 204 produce Success.
                response.body()?.takeIf { response.code() != 204 }?.let {
                    Result.Success(it.data.bucketId)
                } ?: Result.Empty
            } else {
                val errorDataString = response.errorBody()?.string()
                if (errorDataString.isNullOrEmpty()) {
                    return Result.Error.Message(response.message()
                            ?: "Unknown error")
                }

                // The parser is lenient and ignores unknown keys. A body that is still not valid
                // BaseErrorResponse JSON throws here and ends in the Failure branch below, not
                // Error.Api.
                val errorApiResponse = Json { ignoreUnknownKeys = true; isLenient = true }.decodeFromString(BaseErrorResponse.serializer(), errorDataString)
                val error = errorApiResponse.error.let { errorResponse ->
                    ApiError(
                            errorResponse.code,
                            errorResponse.errorType,
                            errorResponse.errorValue,
                            errorResponse.fields?.map { validation ->
                                ApiError.FieldError(
                                        validation.field,
                                        validation.fieldValue,
                                        validation.errorType
                                )
                            })
                }
                return Result.Error.Api(error)
            }
        } catch (e: Exception) {
            return Result.Error.Failure(e)
        }
    }
}
