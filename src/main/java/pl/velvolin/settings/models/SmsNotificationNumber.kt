package pl.velvolin.settings.models

/**
 * The number that SMS notifications go to, if any.
 */
class SmsNotificationNumber(val phoneNumber: String?)
