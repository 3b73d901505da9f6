/*
 * Describes one remote application or desktop connection: identifiers, icon path and name, the
 * server's name, address and port, login credentials, and display options such as color depth,
 * screen size and desktop effects. The no-argument constructor runs init to reset fields, while
 * the long constructor copies its arguments. Both leave resourceId, resourcePort,
 * remoteServerName, appType and bDeskMode at their defaults. Setters store values unchecked, so
 * the color and screen constants only document the expected values of disColor and disSize.
 * setAppString can be called after population to turn eight null string fields into empty strings.
 */
package com.selvirix.entity;

public class RemoteApp {

	/**
	 * Equals the -1 that remoteId is initialized to and that init writes, though both use the
	 * literal rather than this constant.
	 */
	public static final int Default_AppID = -1;//应用id

	// 颜色位数
	public static final int HIGH_COLOR_16 = 16;

	public static final int TRUE_COLOR_24 = 24;

	public static final int HIGHEST_COLOR_32 = 32;

	// 颜色位数值
	public static final int[] arr_color = { HIGH_COLOR_16, TRUE_COLOR_24, HIGHEST_COLOR_32 };

	// ---------------------------------------------------------------------------------//
	// 屏幕类型
	public static final int SCREEN_HORIZONTAL = 0;

	public static final int SCREEN_VERTICAL = 1;

	// 屏幕大小
	public static final int SCREEN_640_480 = 2;

	public static final int SCREEN_800_600 = 3;

	public static final int SCREEN_1024_768 = 4;

	// 自定义视频大小
	public static final int SCREEN_CUSTOM = 5;

	// 根据客户端
	public static final int SCREEN_AUTOMATIC = 6;

	// 远程应用id
	private int remoteId = -1;

	/**
	 * An empty or null resourceId makes isCustomerApp return true.
	 */
	private String resourceId = "";

	/**
	 * Has no initializer, so it starts at 0; neither constructor nor init assigns it.
	 */
	private int resourcePort;

	// 图标路径
	private String imagePath = "";

	/**
	 * Not touched by either constructor, init or setAppString, so it stays empty until setAppType
	 * is called.
	 */
	private String appType = "";
	// 组件名字
	private String appName = "";

	// 远程服务器名字
	private String remoteServerName = "";

	// 远程Windows服务器IP地址
	private String remoteServerIp = "";

	// 远程Windows服务器连接端口
	private int remoteServerPort;

	// 远程应用
	private String appRemoteName = "";

	// 远程服务器上应用程序路径
	private String appRemotePath = "";

	// 是否使用认证用户
	private boolean bUseAuthUser;

	// 登陆远程服务器所需要的用户名
	private String serverUserName = "";

	// 登陆远程服务器所需要的密码
	private String serverPassword = "";

	// 登陆远程服务器所需要的域名
	private String serverDomain = "";

	// 安全等级
	private int safeState;

	// 连接桌面颜色数
	// HIGH_COLOR_16 = 16;
	// TRUE_COLOR_24 = 24;
	// HIGHEST_COLOR_32 = 32;
	private int disColor;

	// 连接桌面大小
	// SCREEN_1024_768 = 4;
	// SCREEN_800_600 = 3;
	// SCREEN_640_480 = 2;
	// SCREEN_VERTICAL = 1;// 纵向;
	// SCREEN_HORIZONTAL = 0;// 横向;
	// SCREEN_CUSTOM= 5自定义分辨率;
	private int disSize;

	// 屏幕宽度
	private int disWidth;

	// 屏幕高度
	private int disHeight;

	// 线路类型
	private int netType;

	// 是否显示桌面背景
	private boolean deskBackground = true;

	// 是否启用显示字体平滑
	private boolean charSmooth;

	// 是否显示菜单和窗口内容
	private boolean deskWrite;

	// 建立连接时是否去掉桌面
	private boolean disWindow;

	// 菜单和窗口动画效果
	private boolean menuWindowsFlash;

	// 主题和窗口样式
	private boolean subject;

	// 桌面背景
	private boolean bitmap;

	// 桌面模式
	private boolean bDeskMode = true;

	/**
	 * Field initializers run first, then init assigns the same defaults again, so the two must be
	 * kept in step when a default changes.
	 */
	public RemoteApp() {
		init();
	}

	/**
	 * Copies every argument as given, including nulls. Fields with no parameter keep their initial
	 * values, so resourceId stays empty and isCustomerApp returns true until setResourceId changes
	 * it.
	 */
	public RemoteApp(int remoteId, String imagePath, String appName, String remoteServerIp, int remoteServerPort,
			String appRemoteName, String appRemotePath, String serverUserName, String serverPassword,
			String serverDomain, int safeState, int disColor, int disSize, int disWidth, int disHeight, int netType,
			boolean deskBackground, boolean charSmooth, boolean deskWrite, boolean disWindow, boolean menuWindowsFlash,
			boolean subject, boolean bitmap) {
		this.remoteId = remoteId;
		this.imagePath = imagePath;
		this.appName = appName;

		this.remoteServerIp = remoteServerIp;
		this.remoteServerPort = remoteServerPort;
		this.appRemoteName = appRemoteName;
		this.appRemotePath = appRemotePath;

		this.serverUserName = serverUserName;
		this.serverPassword = serverPassword;
		this.serverDomain = serverDomain;

		this.safeState = safeState;
		this.disColor = disColor;
		this.disSize = disSize;
		this.disWidth = disWidth;
		this.disHeight = disHeight;
		this.netType = netType;
		this.deskBackground = deskBackground;
		this.charSmooth = charSmooth;
		this.deskWrite = deskWrite;
		this.disWindow = disWindow;
		this.menuWindowsFlash = menuWindowsFlash;
		this.subject = subject;
		this.bitmap = bitmap;
		// Always false after this constructor, since no argument sets it; setUseAuthUser is the
		// only way to turn it on.
		bUseAuthUser = false;
	}

	/**
	 * Replaces null with an empty string in eight string fields, so later string operations on
	 * them do not meet null. The fields resourceId, remoteServerName and appType are left as they
	 * are.
	 */
	public void setAppString() {
		if (imagePath == null) {
			imagePath = "";
		}
		if (appName == null) {
			appName = "";
		}
		if (remoteServerIp == null) {
			remoteServerIp = "";
		}
		if (appRemoteName == null) {
			appRemoteName = "";
		}
		if (appRemotePath == null) {
			appRemotePath = "";
		}
		if (serverUserName == null) {
			serverUserName = "";
		}
		if (serverPassword == null) {
			serverPassword = "";
		}
		if (serverDomain == null) {
			serverDomain = "";
		}
	}

	/**
	 * Resets connection, credential and display fields, setting deskBackground to true and every
	 * other boolean it touches to false. It does not reset resourceId, resourcePort,
	 * remoteServerName, appType or bDeskMode.
	 */
	private void init() {
		remoteId = -1;
		imagePath = "";
		appName = "";

		remoteServerIp = "";
		remoteServerPort = 0;
		appRemoteName = "";
		appRemotePath = "";

		serverUserName = "";
		serverPassword = "";
		serverDomain = "";

		safeState = 0;
		disColor = 0;
		disSize = 0;
		disWidth = 0;
		disHeight = 0;
		netType = 0;
		deskBackground = true;
		charSmooth = false;
		deskWrite = false;
		disWindow = false;
		menuWindowsFlash = false;
		subject = false;
		bitmap = false;
		bUseAuthUser = false;
	}

	public boolean isCustomerApp(){	
		// The explicit null check is needed because "".equals(null) is false; without it, a null
		// resourceId would count as not custom. For example, "abc" returns false.
		return (resourceId == null) || ("".equals(resourceId));
	}
	public int getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(int remoteId) {
		this.remoteId = remoteId;
	}
	
	/**
	 * Setting a non-empty id here is what makes isCustomerApp return false.
	 */
	public void setResourceId(String id){
		this.resourceId = id;
	}
	
	public String getResourceId(){
		return resourceId;
	}
	
	public void setResourcePort(int port){
		this.resourcePort = port;
	}
	
	public int getResourcePort(){
		return resourcePort;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public String getRemoteServerName(){
		return remoteServerName;
	}
	public void setRemoteServerName(String serverName){
		remoteServerName = serverName;
	}

	public String getRemoteServerIp() {
		return remoteServerIp;
	}

	public void setRemoteServerIp(String remoteServerIp) {
		this.remoteServerIp = remoteServerIp;
	}

	public int getRemoteServerPort() {
		return remoteServerPort;
	}

	public void setRemoteServerPort(int remoteServerPort) {
		this.remoteServerPort = remoteServerPort;
	}

	public String getAppRemoteName() {
		return appRemoteName;
	}

	public void setAppRemoteName(String appRemoteName) {
		this.appRemoteName = appRemoteName;
	}

	public String getAppRemotePath() {
		return appRemotePath;
	}

	public void setAppRemotePath(String appRemotePath) {
		this.appRemotePath = appRemotePath;
	}

	public boolean isUseAuthUser() {
		return bUseAuthUser;
	}

	public void setUseAuthUser(boolean bUseAuthUser) {
		this.bUseAuthUser = bUseAuthUser;
	}

	public String getServerUserName() {
		return serverUserName;
	}

	public void setServerUserName(String serverUserName) {
		this.serverUserName = serverUserName;
	}

	public String getServerPassword() {
		return serverPassword;
	}

	/**
	 * Stores the password string unchanged; setAppString later turns a null here into an empty
	 * string.
	 */
	public void setServerPassword(String serverPassword) {
		this.serverPassword = serverPassword;
	}

	public String getServerDomain() {
		return serverDomain;
	}

	public void setServerDomain(String serverDomain) {
		this.serverDomain = serverDomain;
	}

	public int getSafeState() {
		return safeState;
	}

	public void setSafeState(int safeState) {
		this.safeState = safeState;
	}

	public int getDisColor() {
		return disColor;
	}

	/**
	 * Accepts any int; the color constants 16, 24 and 32 are not enforced.
	 */
	public void setDisColor(int disColor) {
		this.disColor = disColor;
	}

	public int getDisSize() {
		return disSize;
	}

	/**
	 * Accepts any int, so the SCREEN_ constants 0 to 6 are not enforced. disWidth and disHeight
	 * are kept separately whatever size is chosen.
	 */
	public void setDisSize(int disSize) {
		this.disSize = disSize;
	}

	public int getDisWidth() {
		return disWidth;
	}

	public void setDisWidth(int disWidth) {
		this.disWidth = disWidth;
	}

	public int getDisHeight() {
		return disHeight;
	}

	public void setDisHeight(int disHeight) {
		this.disHeight = disHeight;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public boolean isDeskBackground() {
		return deskBackground;
	}

	public void setDeskBackground(boolean deskBackground) {
		this.deskBackground = deskBackground;
	}

	public boolean isCharSmooth() {
		return charSmooth;
	}

	public void setCharSmooth(boolean charSmooth) {
		this.charSmooth = charSmooth;
	}

	public boolean isDeskWrite() {
		return deskWrite;
	}

	public void setDeskWrite(boolean deskWrite) {
		this.deskWrite = deskWrite;
	}

	public boolean isDisWindow() {
		return disWindow;
	}

	public void setDisWindow(boolean disWindow) {
		this.disWindow = disWindow;
	}

	public boolean isMenuWindowsFlash() {
		return menuWindowsFlash;
	}

	public void setMenuWindowsFlash(boolean menuWindowsFlash) {
		this.menuWindowsFlash = menuWindowsFlash;
	}

	public boolean isSubject() {
		return subject;
	}

	public void setSubject(boolean subject) {
		this.subject = subject;
	}

	public boolean isBitmap() {
		return bitmap;
	}

	public void setBitmap(boolean bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isDeskMode() {
		return bDeskMode;
	}

	/**
	 * bDeskMode starts true, and neither constructor nor init resets it, so only this setter
	 * changes it.
	 */
	public void setDeskMode(boolean bDeskMode) {
		this.bDeskMode = bDeskMode;
	}
	
	/**
	 * Takes any string; nothing here checks it against a list of types.
	 */
	public void setAppType(String type){
		appType = type;
	}
	public String getAppType(){
		return appType;
	}
}
