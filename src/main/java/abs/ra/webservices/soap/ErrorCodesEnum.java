/*
 * Pairs each code text the server replies with the string resource used to explain it. Callers
 * compare the reply text with getErrorCode and look up getMessageId to show a message.
 */
package abs.ra.webservices.soap;

import abs.ra.R;

/**
 * The codes the server answers to every call, REST and SOAP alike.
 */
public enum ErrorCodesEnum {
    /**
     * The success code carries 0 in place of a resource id.
     */
    CODE_OK("0", 0),
    CODE_TEST_CONNECTION_NOT_OK("1", R.string.CODE_TEST_CONNECTION_NOT_OK),
    CODE_UNKNOWN_REQUEST("2", R.string.CODE_UNKNOWN_REQUEST),
    CODE_STORAGE_ERROR("3", R.string.CODE_STORAGE_ERROR);

    private final String errorCode;
    private final int messageId;

    ErrorCodesEnum(String errorCode, int messageId) {
        this.errorCode = errorCode;
        this.messageId = messageId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getMessageId() {
        return messageId;
    }
}
