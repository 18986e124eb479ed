package pl.velvolin.data.net.responses.settings;

import pl.velvolin.data.net.responses.BaseResponse;

/**
 * The phone number that gets SMS notifications.
 */
public class SettingsSMSNotificationResponse extends BaseResponse {
}
