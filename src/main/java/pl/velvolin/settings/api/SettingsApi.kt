package pl.velvolin.settings.api

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import pl.velvolin.settings.models.SettingsStatus

/**
 * Sends a settings form of the signed-in user to the marketplace server, with the user's token:
 * the mail settings with their discount flag, which the API interface's changeMailNotifications
 * has no field for.
 */
class SettingsApi(private val client: OkHttpClient, private val baseUrl: String) {
    private val json = Json { ignoreUnknownKeys = true }

    fun post(path: String, fields: Map<String, String>): SettingsStatus {
        val body = FormBody.Builder().apply { fields.forEach { (key, value) -> add(key, value) } }.build()
        return status(call(Request.Builder().url(baseUrl + path).post(body).build()))
    }

    private fun status(body: String): SettingsStatus {
        val answer = json.parseToJsonElement(body).jsonObject
        val errors = (answer["errors"] as? JsonObject)?.mapValues { it.value.jsonPrimitive.content }
        return SettingsStatus(answer["status"]?.jsonPrimitive?.content == "ok", errors)
    }

    private fun call(request: Request): String =
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code)
            response.body!!.string()
        }
}
