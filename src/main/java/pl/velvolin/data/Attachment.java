package pl.velvolin.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A file uploaded to a message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Attachment {
}
