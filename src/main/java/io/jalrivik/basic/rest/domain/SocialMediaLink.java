/*
 * Read-only pair of an id and the link string it refers to.
 */
package io.jalrivik.basic.rest.domain;

public class SocialMediaLink {

    private String id;
    private String link;

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }
}
