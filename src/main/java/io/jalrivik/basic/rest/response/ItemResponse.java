/*
 * A status code with the list of items it covers. Both fields can be read and written, and the
 * list is kept by reference.
 */
package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.ItemApiBean;
import java.util.List;

public class ItemResponse {

    private String statusCode;
    private List<ItemApiBean> items;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public List<ItemApiBean> getItems() {
        return items;
    }

    public void setItems(List<ItemApiBean> items) {
        this.items = items;
    }
}
