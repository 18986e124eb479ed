/*
 * Adds the answer's "phone" value to the base response fields, and Jackson sets the private field
 * through its annotation.
 */
package pl.velvolin.data.net.responses.settings;

import com.fasterxml.jackson.annotation.JsonProperty;

import pl.velvolin.data.net.responses.BaseResponse;

/**
 * The phone number that gets SMS notifications.
 */
public class SettingsSMSNotificationResponse extends BaseResponse {

    @JsonProperty("phone")
    private String phone;

    public String getPhone() {
        return phone;
    }
}
