/*
 * Robolectric test that the manifest's application class starts with its singleton and location
 * service set and no user logged in.
 */
package com.evdevan;

import com.evdevan.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

	@Test
	public void applicationStartsFromTheManifestLoggedOut() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
		assertNotNull(MyApplication.getInstance().locationService);
		// A user id of 0 is the logged-out state that the login tests also expect after a refused
		// login.
		assertEquals(0, MyApplication.mUserTable.getId());
	}
}
