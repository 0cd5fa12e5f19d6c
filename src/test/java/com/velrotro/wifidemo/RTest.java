/*
 * Checks that every R field's compiled id equals the id the packaged resource table gives the same
 * type and name in com.velrotro.wifidemo.
 */
package com.velrotro.wifidemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RTest {

	/** Every resource the package defines under a name of R.java stands at the value R.java gives it. */
	@Test
	public void packagedResourcesKeepTheirRValues() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// getIdentifier returns 0 for names the table has no entry for, and those fields
				// are skipped.
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.velrotro.wifidemo");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					found++;
				}
			}
		}
		// Requiring more than 40 matches keeps the test from passing when no lookup finds
		// anything.
		assertTrue(found > 40);
	}
}
