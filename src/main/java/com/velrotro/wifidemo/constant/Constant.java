package com.velrotro.wifidemo.constant;

/**
 * Bare server host names, with no scheme or port.
 */
public class Constant {
	public final static String ProductionServer = "site.gizwits.com";
	public final static String TestServer = "site.iotsdk.com";		//测试服务器
	public final static String DevelopmentServer = "sitev4.iotsdk.com";
	
	public final static String appID = "YOUR_APP_ID";
	public final static String appSecretId = "YOUR_APP_SECRET";
}
