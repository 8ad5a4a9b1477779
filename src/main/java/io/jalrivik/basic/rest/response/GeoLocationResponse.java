package io.jalrivik.basic.rest.response;

/**
 * Reply of the Google geocoding call. Only the type is used (the result is dropped).
 */
public class GeoLocationResponse {

}
