/*
 * Checks PreferenceUtil against the Robolectric application: getValue picks how it reads a key
 * from the type of the default it is given, and saveObject/readObject store an object under a file
 * name and key and hand it back.
 */
package com.pritarel.labeltec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesComeBackByTheDefaultsType() {
        PreferenceUtil.putValue(context, "count", 7);
        PreferenceUtil.putValue(context, "name", "9510");
        PreferenceUtil.putValue(context, "list", new ArrayList<String>());

        // The int default reads back the int, and the String default reads back the String.
        assertEquals(7, PreferenceUtil.getValue(context, "count", 0));
        assertEquals("9510", PreferenceUtil.getValue(context, "name", ""));
        // An unset key returns the default as given.
        assertEquals(true, PreferenceUtil.getValue(context, "missing", true));
        // A list is no type getValue reads back, so even after putValue it yields null, not the
        // default.
        assertNull(PreferenceUtil.getValue(context, "list", new ArrayList<String>()));
    }

    @Test
    public void savedObjectsReadBackAndMissingKeysGiveNull() {
        PreferenceUtil.saveObject(context, "sp", "obj", new ArrayList<>(Arrays.asList("a", "b")));

        assertEquals(Arrays.asList("a", "b"), PreferenceUtil.readObject(context, "sp", "obj"));
        // An absent key in the same file gives null.
        assertNull(PreferenceUtil.readObject(context, "sp", "none"));
    }
}
