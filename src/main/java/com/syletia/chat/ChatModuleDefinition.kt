package com.syletia.chat

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.syletia.chat.form.ChatFormViewModel
import com.syletia.chat.network.ChatCallAdapterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import pl.velvolin.app.chat.attachments.FileUploadUseCase
import pl.velvolin.app.chat.data.api.ChatApiService
import pl.velvolin.app.chat.domain.viewmodel.MyConversationsViewModel
import retrofit2.Converter
import retrofit2.Retrofit

internal object ChatModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        with(module) {
            factory { FileUploadUseCase(get()) }
            viewModel {
                ChatFormViewModel(get(), get())
            }
            // The list's owner passes whether it shows the archived conversations; without it the
            // others are shown.
            viewModel { params ->
                MyConversationsViewModel(get(), params.getOrNull(Boolean::class) ?: false)
            }
            single {
                // newBuilder shares the base client's connection pool and dispatcher. Changes made
                // here do not alter the shared client.
                val okHttpBuilder = get<OkHttpClient>(named("HTTP_REST_API")).newBuilder()
                val retrofit = Retrofit.Builder()
                    .baseUrl(get<String>(named("BASE_REST_API_URL")))
                    .addConverterFactory(get(named("CHAT_KOTLIN_CONVERTER_FACTORY")))
                    .client(okHttpBuilder.build())
                    .addCallAdapterFactory(ChatCallAdapterFactory.create())
                    .build()
                retrofit.create(ChatApiService::class.java)
            }
            // As a factory, each service gets its own Json instance. Unknown response fields are
            // ignored, and values that are not strictly valid JSON are accepted. Properties equal
            // to their defaults are left out of request bodies. Polymorphic types are chosen by a
            // "type" field.
            factory<Converter.Factory>(named("CHAT_KOTLIN_CONVERTER_FACTORY")) {
                Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                    encodeDefaults = false
                    classDiscriminator = "type"
                }.asConverterFactory("application/json".toMediaType())
            }
        }
    }
}
