/*
 * Jackson-mapped push message whose fields bind to JSON keys with the same names. Unknown keys are
 * ignored at both levels, so any absent key leaves its field null.
 */
package pl.velvolin.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A push message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification {
    public String type;
    public String alert;
    public NotificationData data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NotificationData {
        public String externalUrl;
        public String headerId;
        public String autologin;
        public String lastAnswerId;
        public String id;
    }
}
