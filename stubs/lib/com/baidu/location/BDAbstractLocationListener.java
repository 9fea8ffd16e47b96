// Stand-in for the Baidu location SDK (a device): listener base class; only the fix is reported.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
	@Override
	public abstract void onReceiveLocation(BDLocation location);
}
