package abs.ra.external.glad;

/**
 * Actions the GlaD app asks for in the GLAD_RASA_ACTION extra.
 */
public enum GladActionValue {
    DELIVER_STOP
}
