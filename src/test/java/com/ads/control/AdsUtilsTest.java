/*
 * Checks that AdsUtils.getInstance returns one shared instance across calls, and that each call
 * replaces the static mContext with the context passed last, here the application after its base
 * context.
 */
package com.ads.control;

import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {

    @Test
    public void getInstanceSharesOneInstanceAndKeepsTheLatestContext() {
        Application app = RuntimeEnvironment.getApplication();
        AdsUtils first = AdsUtils.getInstance(app.getBaseContext());
        assertSame(first, AdsUtils.getInstance(app));
        assertSame(app, AdsUtils.mContext);
    }
}
