package pl.velvolin.data.net.responses;

/**
 * The kinds of actions an owner can take on an ad, by their "type" in the answer.
 */
public enum ActionDetailsType {
    EDIT("edit"), ACTIVATE("activate"), PROMOTE("promote"), CONFIRM("confirm"), REFRESH("refresh"),
    REMOVE("remove"), PREVIEW("preview"), DEACTIVATE("deactivate"), UNKNOWN(null);

    private final String type;

    ActionDetailsType(String type) {
        this.type = type;
    }

    /**
     * UNKNOWN for a type that none of the kinds has.
     */
    public static ActionDetailsType findType(String type) {
        for (ActionDetailsType value : values()) {
            if (value.type != null && value.type.equals(type)) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
