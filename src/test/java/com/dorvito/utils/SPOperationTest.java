/*
 * Runs SPOperation against Robolectric's shared preferences under the name DEVICE_OPERATION,
 * storing single keys and key lists and reading them back.
 */
package com.dorvito.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SPOperationTest {

    @Test
    public void storesAndReadsBack() {
        SPOperation operation = new SPOperation(RuntimeEnvironment.getApplication(), "DEVICE_OPERATION");
        assertTrue(operation.isEmptyKey("DEVICE_TYPE"));
        assertTrue(operation.storageSp("DEVICE_TYPE", "OVERALL"));
        assertFalse(operation.isEmptyKey("DEVICE_TYPE"));
        // A second SPOperation on the same name reads the value, so the store does not live only
        // in the first instance.
        assertEquals("OVERALL", new SPOperation(RuntimeEnvironment.getApplication(), "DEVICE_OPERATION")
                .getValue("DEVICE_TYPE"));

        assertTrue(operation.storageSp(Arrays.asList("A", "B"), Arrays.asList("1", "2")));
        assertEquals("1", operation.getValue("A"));
        // Key and value lists of different sizes return false and store nothing. A key that was
        // never stored reads as an empty string.
        assertFalse(operation.storageSp(Arrays.asList("C", "D"), Arrays.asList("3")));
        assertEquals("", operation.getValue("C"));
    }
}
