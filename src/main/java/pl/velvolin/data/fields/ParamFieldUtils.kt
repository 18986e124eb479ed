package pl.velvolin.data.fields

import pl.velvolin.data.fields.openapi.ApiParameterField

/** Parameter fields of common searches. */
object ParamFieldUtils {

    /** The search for one user's ads. */
    fun generateUserIdParametersMap(userId: String): Map<String, ApiParameterField> =
        mapOf(USER_ID to ApiParameterField(USER_ID, userId))

    private const val USER_ID = "user_id"
}
