/*
 * Checks that getInstance hands back the same object on a second call with the same application
 * context, so callers share one PreferencesUtils.
 */
package com.velvoro.camerabeauty.photomakeup.gcm_notification;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilsTest {
    @Test
    public void getInstanceReturnsTheOneInstance() {
        PreferencesUtils first = PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        assertSame(first, PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()));
    }
}
