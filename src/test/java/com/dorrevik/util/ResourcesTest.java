package com.dorrevik.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void packagedResourcesResolveThroughTheProjectR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("(5秒)", context.getString(R.string.dcn_init_retry_1, 5));
    }
}
