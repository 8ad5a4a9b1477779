package io.jalrivik.basic.rest.response;

/**
 * Products of a category. Only the type is used (nothing reads the list).
 */
public class ProductSummaryResponse {

}
