/*
 * Error catalogue pairing each constant with a numeric code and a user-facing message. Codes in
 * the 6000s go with input checks on configuration and keys, and codes in the 7000s go with server
 * and face-match outcomes. Codes are not unique, so a code alone cannot be mapped back to one
 * constant.
 */
package app.face;

public enum LivenessError {
    VIDV_LIVENESS_BASE_URL_IS_BLANK(6002, "Bae url is required"),
    VIDV_LIVENESS_BUNDLE_KEY_IS_BLANK(6003, "Bundle key is required"),
    /**
     * Code 6001 is declared third, so the declaration order is not sorted by code.
     */
    VIDV_LIVENESS_TOKEN_IS_BLANK(6001, "Access token is required"),
    VIDV_LIVENESS_FACEMATCH_OCR_NULL(6209, "OCR Transaction ID can't be null or blank"),
    VIDV_LIVENESS_FACEMATCH_IMAGE_NULL(6210, "Facematch base64 image can't be null or empty"),
    VIDV_LIVENESS_NUMBER_OF_ACTIONS_MINIMUM_LIMIT(6212, "Minimum number of actions is 2"),
    VIDV_LIVENESS_NUMBER_OF_INSTRUCTIONS_MINIMUM_LIMIT(6214, "Minimum number of instructions is 2"),
    VIDV_LIVENESS_NUMBER_OF_INSTRUCTIONS_MAXIMUM_LIMIT(6215, "Maximum number of instructions is 10"),
    VIDV_LIVENESS_TIME_PER_ACTION_MINIMUM_LIMIT(6216, "Minimum time for action is 5 seconds"),
    VIDV_LIVENESS_TIME_PER_ACTION_MAXIMUM_LIMIT(6217, "Maximum time for action is 30 seconds"),
    VIDV_LIVENESS_NUMBER_OF_TRIALS_MINIMUM_LIMIT(6218, "Minimum number of trials is 2"),
    VIDV_LIVENESS_FACEMATCH_NOT_EXISTS(6219, "Facematch must be configured"),
    VIDV_LIVENESS_AES_KEY_IS_BLANK(6220, "AES key can't be null or empty"),
    VIDV_LIVENESS_ENCRYPTED_AES_KEY_IS_BLANK(6221, "Encrypted AES key can't be null or empty"),
    VIDV_LIVENESS_RSA_KEY_IS_BLANK(6222, "RSA key can't be null or empty"),
    VIDV_LIVENESS_SESSION_ID_IS_BLANK(6223, "Session id can't be null or empty"),
    /**
     * Four constants share code 7005. Three of them also share a message, so only the constant
     * name tells them apart.
     */
    VIDV_BAD_REQUEST(7005, "Server responded with error, please contact server admin"),
    VIDV_UNSUPPORTED_MEDIATYPE(7005, "Server responded with error, please contact server admin"),
    VIDV_INTERNAL_SERVER_ERROR(7005, "Server responded with error, please contact server admin"),
    VIDV_NOT_FOUND(7005, "Server not found"),
    /**
     * Both credential and token failures report 7004 and differ only in message.
     */
    VIDV_INVALID_CREDENTIALS(7004, "Invalid credentials"),
    VIDV_INVALID_ACCESS_TOKEN(7004, "Invalid access token"),
    /**
     * The message is empty, so a caller that shows getMessage displays nothing for this case.
     */
    VIDV_LIVENESS_FACE_NOT_SIMILAR(7201, ""),
    VIDV_LIVENESS_FAILED_TO_UPLOAD_FOR_FACEMATCH(7002, "Facematch submission failed"),
    VIDV_LIVENESS_TRIALS_EXCEEDED(7205, "Trials exceeded");

    public final int code;
    public final String message;

    LivenessError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    /**
     * Builds a new array in declaration order on each call. It is not sorted by code, and it holds
     * duplicate codes.
     */
    public static final LivenessError[] all() {
        return new LivenessError[]{VIDV_LIVENESS_BASE_URL_IS_BLANK, VIDV_LIVENESS_BUNDLE_KEY_IS_BLANK, VIDV_LIVENESS_TOKEN_IS_BLANK, VIDV_LIVENESS_FACEMATCH_OCR_NULL, VIDV_LIVENESS_FACEMATCH_IMAGE_NULL, VIDV_LIVENESS_NUMBER_OF_ACTIONS_MINIMUM_LIMIT, VIDV_LIVENESS_NUMBER_OF_INSTRUCTIONS_MINIMUM_LIMIT, VIDV_LIVENESS_NUMBER_OF_INSTRUCTIONS_MAXIMUM_LIMIT, VIDV_LIVENESS_TIME_PER_ACTION_MINIMUM_LIMIT, VIDV_LIVENESS_TIME_PER_ACTION_MAXIMUM_LIMIT, VIDV_LIVENESS_NUMBER_OF_TRIALS_MINIMUM_LIMIT, VIDV_LIVENESS_FACEMATCH_NOT_EXISTS, VIDV_LIVENESS_AES_KEY_IS_BLANK, VIDV_LIVENESS_ENCRYPTED_AES_KEY_IS_BLANK, VIDV_LIVENESS_RSA_KEY_IS_BLANK, VIDV_LIVENESS_SESSION_ID_IS_BLANK, VIDV_BAD_REQUEST, VIDV_UNSUPPORTED_MEDIATYPE, VIDV_INTERNAL_SERVER_ERROR, VIDV_NOT_FOUND, VIDV_INVALID_CREDENTIALS, VIDV_INVALID_ACCESS_TOKEN, VIDV_LIVENESS_FACE_NOT_SIMILAR, VIDV_LIVENESS_FAILED_TO_UPLOAD_FOR_FACEMATCH, VIDV_LIVENESS_TRIALS_EXCEEDED};
    }
}
