/*
 * Read-only description of one saved card: an id to refer to it, the gateway holding it, the
 * processor name and logo, the masked number and the expiry. There are no setters, so the values
 * come only from a reflective reader.
 */
package io.jalrivik.basic.rest.response;

/**
 * A saved card. gatewayProviderId is a PaymentProviders id.
 */
public class CardOnFileItem {

    private String cardId;
    private String gatewayProviderId;
    private String processor;
    private String processorLogoUrl;
    private String maskedCardNumber;
    /**
     * The expiry is kept as text and is not parsed into a date here.
     */
    private String expirationDate;

    public String getCardId() {
        return cardId;
    }

    public String getGatewayProviderId() {
        return gatewayProviderId;
    }

    public String getProcessor() {
        return processor;
    }

    public String getProcessorLogoUrl() {
        return processorLogoUrl;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public String getExpirationDate() {
        return expirationDate;
    }
}
