package io.jalrivik.basic.rest.response;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * Error body of the backend and the other services. additionalErrorDetails is a text, or a URL
 * for E6205 (partial card-on-file payment). errorMessages lists the lines of E3006 (stock).
 */
public class ErrorResponse {

    private String code;
    private String message;
    private String additionalErrorDetails;
    private List<ErrorMessage> errorMessages;

    public ErrorResponse() {
    }

    /** An error body as the payment completion tasks read it: null when it is empty or not JSON. */
    public static ErrorResponse fromBody(String body) {
        try {
            return new Gson().fromJson(body, ErrorResponse.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public ErrorResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAdditionalErrorDetails() {
        return additionalErrorDetails;
    }

    public List<ErrorMessage> getErrorMessages() {
        return errorMessages;
    }
}
