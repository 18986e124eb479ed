package com.syletia.olx.monetization.data.repository

import retrofit2.HttpException
import java.io.IOException

/** An HTTP error answer becomes an IOException carrying its status and body; other errors pass as they are. */
fun Throwable.mapNetworkError(): Throwable = when (this) {
    is HttpException -> IOException("HTTP ${code()}: ${response()?.errorBody()?.string().orEmpty()}", this)
    else -> this
}
