package io.jalrivik.basic.util;

/**
 * App-wide settings. The three service base URLs have no trailing slash and are read from system
 * properties when this class loads (jalrivik.api.url, jalrivik.stampcard.url, jalrivik.topics.url),
 * with local addresses as defaults. No URL is a compile-time constant, so callers read them when
 * this class loads rather than having them copied in at compile time.
 */
public class Property {

    public static final String APITIZER_API_URL =
            System.getProperty("jalrivik.api.url", "http://127.0.0.1:8080/api");

    public static final String APITIZER_STAMP_CARD_API_URL =
            System.getProperty("jalrivik.stampcard.url", "http://127.0.0.1:8080/stampcard");

    public static final String JALRIVIK_TOPICS_API_URL =
            System.getProperty("jalrivik.topics.url", "http://127.0.0.1:8080/topics");

    public static final String CURRENCY_SIGN = "$";

    public static final String CURRENCY_CODE = "USD";

    public static final String DEFAULT_LOCALE = "en";

    public static final String ANALYTICS_TRACKING_ID = "UA-00000000-1";

    /** Pattern of the dates the server sends for purchases and notifications. */
    public static final String PO_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Pattern of purchase dates shown to the user. */
    public static final String PO_UI_DATE_TIME_FORMAT = "MMM dd, yyyy hh:mm a";
}
