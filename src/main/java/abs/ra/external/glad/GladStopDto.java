package abs.ra.external.glad;

import com.google.gson.annotations.SerializedName;

/**
 * The GLAD_RASA_DATA JSON GlaD sends: the server ids of the route and stop to deliver.
 */
public class GladStopDto {

    @SerializedName("routeID")
    private long routeID;
    @SerializedName("stopID")
    private long stopID;

    public long getRouteID() {
        return routeID;
    }

    public long getStopID() {
        return stopID;
    }
}
