/*
 * A side navigation entry: its label, target URL and icon name, all read-only.
 */
package io.jalrivik.basic.rest.domain;

public class MerchantConfiguration {

    private String sideNavLabel;
    private String url;
    private String iconName;

    public String getSideNavLabel() {
        return sideNavLabel;
    }

    public String getUrl() {
        return url;
    }

    public String getIconName() {
        return iconName;
    }
}
