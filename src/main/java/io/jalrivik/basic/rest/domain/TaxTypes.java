/*
 * Lists tax types; BUSINESS_TAX_ONLY is the only value.
 */
package io.jalrivik.basic.rest.domain;

public enum TaxTypes {

    BUSINESS_TAX_ONLY
}
