// Stand-in for com.facebook.CallbackManager (facebook-core, not served): routes activity results by
// request code to the callbacks registered on it (see LoginManager.LOGIN_REQUEST_CODE).
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
