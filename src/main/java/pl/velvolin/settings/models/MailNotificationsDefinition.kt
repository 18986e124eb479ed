package pl.velvolin.settings.models

/**
 * Which mails the user gets.
 */
class MailNotificationsDefinition(val newsletter: Boolean, val notifications: Boolean, val alarms: Boolean, val discount: Boolean)
