package io.jalrivik.basic.rest.response;

/**
 * One line of ErrorResponse.errorMessages. For PRODUCT_STOCK_INSUFFICIENT, correlationId is
 * "productId|variantId".
 */
public class ErrorMessage {

    private ErrorMessageType type;
    private String correlationId;

    public ErrorMessageType getType() {
        return type;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public enum ErrorMessageType {
        PRODUCT_STOCK_INSUFFICIENT
    }
}
