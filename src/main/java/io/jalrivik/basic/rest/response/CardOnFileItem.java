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
    private String expirationDate;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getGatewayProviderId() {
        return gatewayProviderId;
    }

    public void setGatewayProviderId(String gatewayProviderId) {
        this.gatewayProviderId = gatewayProviderId;
    }

    public String getProcessor() {
        return processor;
    }

    public void setProcessor(String processor) {
        this.processor = processor;
    }

    public String getProcessorLogoUrl() {
        return processorLogoUrl;
    }

    public void setProcessorLogoUrl(String processorLogoUrl) {
        this.processorLogoUrl = processorLogoUrl;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }
}
