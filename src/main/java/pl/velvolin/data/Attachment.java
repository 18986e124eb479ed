package pl.velvolin.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A file uploaded to a message: whether the server took it, and the riak key and slot it keeps it
 * under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Attachment {
    @JsonProperty("succeeded")
    private boolean succeeded;
    @JsonProperty("riak_key")
    private String riakKey;
    @JsonProperty("slot")
    private int slot;

    public boolean isSucceeded() {
        return succeeded;
    }

    public String getRiakKey() {
        return riakKey;
    }

    public int getSlot() {
        return slot;
    }
}
