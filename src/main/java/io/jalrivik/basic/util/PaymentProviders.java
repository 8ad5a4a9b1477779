/*
 * Lists the supported payment providers, each with a string id. It can look up a provider from
 * that id through a map filled once, when the enum class loads.
 */
package io.jalrivik.basic.util;

import java.util.HashMap;
import java.util.Map;

public enum PaymentProviders {

    PAYCORP("paycorp"),
    NMI("nmi"),
    TAP_CASS("tap-cas"),
    IPG_PAYMENT("ipg-payment"),
    CREDIT_CALL("creditcall"),
    APRIVA("apriva"),
    JALRIVIK_PGW("jalrivik-pgw");


    private final String id;
    /**
     * Filled in the static block below, which runs after every constant has been built, so
     * values() is complete. Each id is distinct, so no entry overwrites another.
     */
    private static final Map<String, PaymentProviders> providers = new HashMap<>();

    static {
        for (PaymentProviders provider : values()) {
            providers.put(provider.getId(), provider);
        }
    }

    PaymentProviders(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null when the id matches no provider. The match is exact and case-sensitive; for
     * example, "tap-cas" returns TAP_CASS, but "TAP-CAS" returns null.
     */
    public static PaymentProviders get(String id) {
        return providers.get(id);
    }
}
