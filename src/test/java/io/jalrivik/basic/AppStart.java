package io.jalrivik.basic;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the backend replacement, then the app from its launcher activity,
 * as far as its start-up goes; prints the activity shown and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.backend();
        Host host = new Host();
        host.launch();
        Activity shown = host.settle(3000, 30000);
        host.screenshot("target/screen.png");
        System.out.println("Activity shown: " + shown.getClass().getName());
    }
}
