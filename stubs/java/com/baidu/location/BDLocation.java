// Stand-in for the Baidu location SDK (no registry serves it): one location with its city.
package com.baidu.location;

/** A test builds one with the setters and hands it to LocationClient.setTestLocation. */
public class BDLocation {

	private String city, cityCode;

	/** The app never reads the type (61 GPS, 161 network), so it is not kept. */
	public void setLocType(int locType) { }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getCityCode() { return cityCode; }
	public void setCityCode(String cityCode) { this.cityCode = cityCode; }
}
