package com.evdevan.modle;

// A place found on the map: name, full address, position and its province/city
public class PoiList {

	public String jzname;
	public String xxaddres;
	/**
	 * lat and lng are doubles and read 0.0 when unset.
	 */
	public double lat;
	public double lng;
	public String province;
	public String city;
}
