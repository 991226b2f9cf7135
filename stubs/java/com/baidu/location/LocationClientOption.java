// Stand-in for the Baidu location SDK (no registry serves it): how a LocationClient locates.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode { Hight_Accuracy }

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private boolean openGps;
	private String coorType = "gcj02";
	private String prodName;
	private int scanSpan;
	private boolean needAddress;

	public void setLocationMode(LocationMode locationMode) { this.locationMode = locationMode; }
	public void setOpenGps(boolean openGps) { this.openGps = openGps; }
	/** "bd09ll" for Baidu's latitude/longitude. */
	public void setCoorType(String coorType) { this.coorType = coorType; }
	public void setProdName(String prodName) { this.prodName = prodName; }
	/** Milliseconds between fixes; under 1000 means one fix per request. */
	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
	public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
}
