package abs.ra.external.glad;

import com.google.gson.annotations.SerializedName;

/**
 * The GLAD_RASA_DATA JSON returned to GlaD: the stop's server id, its status and the undeliverable
 * reason (empty when none).
 */
public class DeliveryResponse {

    @SerializedName("stopID")
    private final long stopID;
    @SerializedName("stopStatus")
    private final String stopStatus;
    @SerializedName("reason")
    private final String reason;

    public DeliveryResponse(long stopID, String stopStatus, String reason) {
        this.stopID = stopID;
        this.stopStatus = stopStatus;
        this.reason = reason;
    }
}
