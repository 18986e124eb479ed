/*
 * Six javax.inject qualifiers that tell apart injected values of the same type, such as different
 * String values.
 */
package pl.velvolin.di.hilt

import javax.inject.Qualifier

@Qualifier
annotation class Debug

@Qualifier
annotation class BaseOAuthUrl

@Qualifier
annotation class BaseRestApiUrl

@Qualifier
annotation class UserAgent

@Qualifier
annotation class AcceptLanguage

@Qualifier
annotation class AuthHeaderInterceptor
