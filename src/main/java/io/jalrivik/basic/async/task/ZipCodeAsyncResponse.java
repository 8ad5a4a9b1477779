/*
 * Callback that hands back the place found for a postal code.
 */
package io.jalrivik.basic.async.task;

import io.jalrivik.basic.rest.response.ZipCodePlace;

public interface ZipCodeAsyncResponse {

    void update(ZipCodePlace zipCodePlace);
}
