/*
 * Wraps WifiManager for toggling Wi-Fi, holding a Wi-Fi lock, scanning and joining saved networks.
 * startScan caches scan results and saved configurations; connectConfiguration and lookUpScan need
 * it first, while before it getWifiList and getConfigurations return null and getAllWifiInfo
 * returns an empty string. The lock methods need createWifiLock first, and the connection getters
 * re-read WifiInfo on each call.
 */
package com.zalvora.xyuanw.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiUtil {


	private Context context;

	private WifiManager mWifimManager;
	private WifiInfo mWifiInfo;
	private WifiManager.WifiLock myWiLock;

	private List<ScanResult> myScanResults;
	private List<WifiConfiguration> myWifiConfigurations;

	public WifiUtil(Context mcontext) {
		this.context = mcontext;
		mWifimManager = (WifiManager) mcontext.getSystemService(Context.WIFI_SERVICE);
		// Snapshot taken at construction; the getters below replace it with a fresh read.
		mWifiInfo = mWifimManager.getConnectionInfo();
	}

	/**
	 * 打开WIFI
	 */
	public void openWifi() {
		if (!mWifimManager.isWifiEnabled()) {
			mWifimManager.setWifiEnabled(true);
		}
	}

	/**
	 * 关闭WIFI
	 */
	public void closeWifi() {
		if (mWifimManager.isWifiEnabled()) {
			mWifimManager.setWifiEnabled(false);
		}
	}

	public int checkWifiState() {
		return mWifimManager.getWifiState();
	}

	/**
	 * 锁定wifilock
	 */
	public void acquireWifiLock() {
		myWiLock.acquire();
	}

	/**
	 * 解锁wifiLock
	 */
	public void releaseLock() {
		// Releases only a held lock, so repeated calls after one release do nothing.
		if (myWiLock.isHeld()) {
			myWiLock.release();
		}
	}

	/**
	 * 创建一个wifilock
	 */
	public void createWifiLock() {
		myWiLock = mWifimManager.createWifiLock("laby");
	}

	/**
	 * 使用提供的配置信息得到已存网络列表
	 */
	public List<WifiConfiguration> getConfigurations() {
		return myWifiConfigurations;
	}

	/**
	 * 建立对某条Wifi配置信息的连接
	 */
	public void connectConfiguration(int index) {
		// 索引大于配置信息索引返回
		if (index >= myWifiConfigurations.size()) {
			return;
		}
		// 连接
		mWifimManager.enableNetwork(myWifiConfigurations.get(index).networkId, true);
	}

	public void startScan() {
		// startScan only requests a scan, so the results read right after are whatever WifiManager
		// holds at that moment, possibly from an earlier scan.
		mWifimManager.startScan();
		// 得到扫描结果
		myScanResults = mWifimManager.getScanResults();
		// 得到已经保存的接入点
		myWifiConfigurations = mWifimManager.getConfiguredNetworks();
	}

	/**
	 * 得到经过扫描测试的wifi接入点信息
	 */
	public List<ScanResult> getWifiList() {
		return myScanResults;
	}

	/**
	 * 返回一个指定的字符串，通过这个字符串可以指定缓冲
	 */
	public StringBuffer lookUpScan() {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < myScanResults.size(); i++) {
			// Appends one fixed literal per scan result, so only the length depends on the
			// results.
			stringBuffer = stringBuffer.append("你妹");
		}
		return stringBuffer;
	}

	/**
	 * 得到MAC地址
	 */
	public String getMacAddress() {
		// These getters read the current connection info on each call.
		mWifiInfo = mWifimManager.getConnectionInfo();
		return mWifiInfo.getMacAddress();
	}

	/**
	 * 得到接入点的bssid
	 */
	public String getBSSID() {
		mWifiInfo = mWifimManager.getConnectionInfo();
		return mWifiInfo.getBSSID();
	}

	/**
	 * 得到Ip地址
	 */
	public int getIp() {
		mWifiInfo = mWifimManager.getConnectionInfo();
		return mWifiInfo.getIpAddress();
	}

	/**
	 * 得到连接的ID
	 */
	public int getNetWorkId() {
		mWifiInfo = mWifimManager.getConnectionInfo();
		return mWifiInfo.getNetworkId();
	}

	/**
	 * 得到wifi连接网络信息
	 */
	public String getAllWifiInfo() {
		return (myScanResults == null) ? "" : myScanResults.toString();
	}

	public void addNetwork(WifiConfiguration wConfig) {
		int netId = wConfig.networkId;
		// A networkId of -1 marks a configuration not yet saved; it is added first to get an id,
		// then enabled with the others disabled.
		if (netId == -1) {
			netId = mWifimManager.addNetwork(wConfig);
		}
		mWifimManager.enableNetwork(netId, true);
	}

	/**
	 * Disables the given saved network, then drops the current connection.
	 */
	public void disconnectWifi(int netId) {
		mWifimManager.disableNetwork(netId);
		mWifimManager.disconnect();
	}
}
