package com.norravia.common.network

/**
 * An error the REST API answered with, and the fields it refused.
 */
data class ApiError(
    val code: Int,
    val errorType: String?,
    val errorValue: String?,
    val fields: List<FieldError>?
) {
    data class FieldError(val field: String, val fieldValue: String?, val errorType: String?)
}
