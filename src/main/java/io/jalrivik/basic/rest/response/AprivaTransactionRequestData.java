/*
 * Plain data holder for an Apriva transaction's request data, with one unique identifier string
 * exposed through a getter and setter.
 */
package io.jalrivik.basic.rest.response;

public class AprivaTransactionRequestData {

    private String UniqueIdentifier;

    public String getUniqueIdentifier() {
        return UniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        UniqueIdentifier = uniqueIdentifier;
    }

}
