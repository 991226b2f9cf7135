/*
 * Wraps the system WifiManager for one Context: turning Wi-Fi on and off, a Wi-Fi lock, scanning,
 * and connecting to saved networks. startScan fills the cached scan list and saved-network list
 * that the getters, connectConfiguration and lookUpScan read. Connection details come from a
 * WifiInfo captured once in the constructor. createWifiLock must run before acquireWifiLock or
 * releaseLock, and startScan before the list-based calls.
 */
package com.zalvora.xyuanw.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 管理WIFI连接
 *
 */
public class WifiUtil {

	// 定义WifiManager对象
	private WifiManager mWifimManager;
	// 定义WifiInfo对象
	private WifiInfo mWifiInfo;
	// 扫描出的网络连接列表
	private List<ScanResult> myScanResults;
	// 网络连接列表
	private List<WifiConfiguration> myWifiConfigurations;
	private Context context;
	private WifiManager.WifiLock myWiLock;

	// 初始化WifiManager对象
	public WifiUtil(Context context) {
		this.context = context;
		mWifimManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Snapshot of the connection at construction time; the getters below do not see later
		// connection changes.
		mWifiInfo = mWifimManager.getConnectionInfo();
	}
	
	/**
	 * 打开wifi
	 */
	public void openWifi() {
		if (!mWifimManager.isWifiEnabled()) {
			mWifimManager.setWifiEnabled(true);
		}
	}
	
	/**
	 * 关闭wifi
	 */
   public void closeWifi() {
		if (mWifimManager.isWifiEnabled()) {
			mWifimManager.setWifiEnabled(false);
		}
	}

   /**
    * 检查wifi状态
    */
   public int checkWifiState() {
		// Returns one of the WifiManager.WIFI_STATE_* constants.
		return mWifimManager.getWifiState();
	}

   /**
    * 锁定wifiLock
    */
   public void acquireWifiLock() {
		myWiLock.acquire();
	}

   /**
    * 解锁wifiLock
    */
   public void releaseLock() {
		if (myWiLock.isHeld()) {
			myWiLock.release();
		}
	}

   /**
    * 创建一个wifiLock
    */
   public void createWifiLock() {
		// The lock uses the default Wi-Fi lock mode; the string is only its tag.
		myWiLock = mWifimManager.createWifiLock("laby");
	}

   /**
    * 得到配置好的网络
    */
   public List<WifiConfiguration> getConfigurations() {
		return myWifiConfigurations;
	}

   /**
    * 指定配置好的网络进行连接
    */
   public void connectConfiguration(int index) {
		// 索引超出配置好的网络范围则返回
		if (index >= myWifiConfigurations.size()) {
			// Indexes at or past the end of the saved list are ignored.
			return;
		}
		// 连接配置好的指定ID的网络
		mWifimManager.enableNetwork(myWifiConfigurations.get(index).networkId,
				true);
	}
   
   /**
    * 断开指定ID的网络
    */
   public void disconnectWifi(int netId) {
		mWifimManager.disableNetwork(netId);
		mWifimManager.disconnect();
	}

   /**
    * 开始扫描网络
    */
   public void startScan() {
		// The scan completes in the background, so both lists hold what the manager reports at the
		// moment they are read, right after the request.
		mWifimManager.startScan();
		// 得到扫描结果
		myScanResults = mWifimManager.getScanResults();
		// 得到配置好的网络连接
		myWifiConfigurations = mWifimManager.getConfiguredNetworks();
	}

   /**
    * 得到网络列表
    */
   public List<ScanResult> getWifiList() {
		return myScanResults;
	}

   /**
    * 查看扫描结果
    */
   public StringBuffer lookUpScan() {
		// Appends the same fixed text once per scan result, so the output shows only how many
		// results there are.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < myScanResults.size(); i++) {
			sb.append("\u4f60\u59b9");
		}
		return sb;
	}

   /**
    * 得到MAC地址
    */
   public String getMacAddress() {
		// This getter and the three after it return an empty value until startScan has run, then
		// read the constructor's WifiInfo snapshot.
		return (myScanResults == null) ? "" : mWifiInfo.getMacAddress();
	}

   /**
    * 得到接入点的BSSID
    */
   public String getBSSID() {
		return (myScanResults == null) ? "" : mWifiInfo.getBSSID();
	}

   /**
    * 得到IP地址
    */
   public int getIp() {
		return (myScanResults == null) ? 0 : mWifiInfo.getIpAddress();
	}

   /**
    * 得到连接的ID
    */
   public int getNetWorkId() {
		return (myScanResults == null) ? 0 : mWifiInfo.getNetworkId();
	}

   /**
    * 得到扫描结果的所有信息
    */
   public String getAllWifiInfo() {
		// Returns an empty string until startScan has run.
		return (myScanResults == null) ? "" : myScanResults.toString();
	}

   /**
    * 连接指定配置的网络
    */
   public void addNetwork(WifiConfiguration wcg) {
		mWifimManager.enableNetwork(wcg.networkId, true);
	}
}
