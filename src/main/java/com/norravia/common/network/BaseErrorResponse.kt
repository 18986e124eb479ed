/*
 * Decodes an error answer of the REST API: the code is required, and error_type, error_value and
 * the field list decode as null when absent.
 */
package com.norravia.common.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The body of an error answer of the REST API.
 */
@Serializable
class BaseErrorResponse(val error: Error) {
    @Serializable
    class Error(
        val code: Int,
        @SerialName("error_type") val errorType: String? = null,
        @SerialName("error_value") val errorValue: String? = null,
        val fields: List<Field>? = null
    )

    /**
     * One refused field, with the value the server saw and the reason given.
     */
    @Serializable
    class Field(
        val field: String,
        @SerialName("field_value") val fieldValue: String? = null,
        @SerialName("error_type") val errorType: String? = null
    )
}
