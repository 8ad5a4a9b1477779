/*
 * Checks that Robolectric creates the application class named in the manifest and that
 * JalrivikApp.getInstance() returns that exact object.
 */
package io.jalrivik.basic;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JalrivikAppTest {

    @Test
    public void applicationFromTheManifestStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JalrivikApp);
        assertSame(RuntimeEnvironment.getApplication(), JalrivikApp.getInstance());
    }
}
