package pl.velvolin.logic.connection.services.restapi

import kotlinx.serialization.Serializable

/**
 * Result of a REST API call: valid with its data, or invalid with an error.
 */
@Serializable
class ApiResult<T>(private val valid: Boolean = false, private val data: T? = null, private val error: ApiError? = null) {
    fun isValid(): Boolean = valid

    fun getData(): T? = data

    fun getError(): ApiError? = error
}

@Serializable
class ApiError(private val message: String? = null) {
    fun getErrorMessage(): String? = message

    fun errorMessage(): String? = message
}
