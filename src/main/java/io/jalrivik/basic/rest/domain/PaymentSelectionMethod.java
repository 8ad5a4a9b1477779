/*
 * A selectable payment choice: an id and a header string, both settable.
 */
package io.jalrivik.basic.rest.domain;

public class PaymentSelectionMethod {

    private String id;
    private String header;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
