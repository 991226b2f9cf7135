// Stand-in for the Baidu location SDK (no registry serves it): one location with its city.
package com.baidu.location;

/** A test builds one with the setters and hands it to LocationClient.setTestLocation. */
public class BDLocation {

	private int locType;
	private String city, cityCode;

	public int getLocType() { return locType; }
	public void setLocType(int locType) { this.locType = locType; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getCityCode() { return cityCode; }
	public void setCityCode(String cityCode) { this.cityCode = cityCode; }
}
