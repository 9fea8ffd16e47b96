// Stand-in for xUtils3 (org.xutils.x): only x.Ext.init is called; it keeps the app.
package org.xutils;

import android.app.Application;

public final class x {
	private static Application app;

	public static class Ext {
		public static void init(Application application) {
			app = application;
		}
	}
}
