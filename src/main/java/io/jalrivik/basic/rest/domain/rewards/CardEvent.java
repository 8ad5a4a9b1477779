/*
 * One stamp-card event that holds only a read-only int count.
 */
package io.jalrivik.basic.rest.domain.rewards;

public class CardEvent {

    private int count;

    public int getCount() {
        return count;
    }
}
