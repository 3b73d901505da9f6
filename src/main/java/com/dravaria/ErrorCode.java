/*
 * Defines the integer result codes used across the SDK, grouped by source: local SDK errors from 0
 * to 12, protocol packet errors from 101 to 103, portal server responses from 2001 to 2100, VPN
 * login errors from 4001 to 4014, license and initialization errors from 51 to 59 plus 5101 to
 * 5103, HTTP proxy and file sandbox errors in the 9000s, and WPS and preference errors from 10001
 * to 10003. SUCCESS is 0 and every other code is nonzero, so a zero check separates success from
 * failure. No two constants share a value.
 */
package com.dravaria;

/**
 * Every member is a public static final int set from a literal, so each is a compile-time constant
 * that javac copies into the classes that read it; after changing a value, recompile every caller
 * or they keep the old number. When adding a code, pick a value inside the matching range that is
 * not already taken; 4 and 2014, for example, are currently free.
 */
public class ErrorCode {
    //////////////////////////////////////////////////////////////////
    /////////////////////IESSDK 自定义错误码//////////////////////////
    //////////////////////////////////////////////////////////////////
    //操作成功
    public static final int SUCCESS = 0;
    //网络异常
    public static final int NETWORK_ERROR = 1;
    //"连接超时"
    public static final int CONNECT_TIMOUT = 2;
    //"socket为空"
    public static final int SOCKET_IS_NULL = 3;
    //用户名 为空
    public static final int USER_NAME_IS_NULL = 5;
    //密码 为空
    public static final int PASSWORD_IS_NULL = 6;
    //认证地址 为空
    public static final int AUTH_ADDR_IS_NULL = 7;
    //已有别的认证控制台在线
    public static final int ANOTHER_TYPE_IS_ONLINE = 8;
    //未上线
    public static final int NO_AUTH_TYPE_ONLINE = 9;
    //启动接待失败
    public static final int ERR_START_INODE = 10;
    //应用注册失败
    public static final int ERR_REGISTER_APP = 11;
    //handshake 返回用户无效
    public static final int VPN_HANDSHAKE_INVALIDUSER = 12;

    ////////////////////////////////////////////////////////////////////
    /***************************Protocol Reatured Error Code*****************************/
    ////////////////////////////////////////////////////////////////////
    /**
     * 无效的数据包头
     */
    public static final int PKG_CONTENT_ERROR = 101;
    /**
     * Shares the 101 to 103 protocol range with PKG_CONTENT_ERROR above; the next unused value in
     * this range is 104.
     */
    public static final int PKG_PARSE_DATA_ERROR = 102;
    public static final int PKG_LOGIN_SMSNEED_ERROR = 103;

    /**********************************************************************
     ****************Portal Error Code in Server Response******************
     **********************************************************************/
    public static final int PORTAL_USER_NAME_INVALID = 2001;    //无效的用户名或无效用户
    /**
     * The portal codes sit between 2001 and 2100, so a range check on that span tells a portal
     * server result apart from the codes of every other group.
     */
    public static final int PORTAL_PKG_REJECT = 2002;   //用户未连接，节点拒绝了下线
    public static final int PORTAL_PKG_CONN_ALR_EXIST = 2003;   //用户登录认证失败，用户当前已经登录
    public static final int PORTAL_PKG_USER_IS_AUTHING = 2004;   //当前用户正在认证中
    public static final int PORTAL_PKG_FAIL = 2005;   //登录失败
    public static final int PORTAL_PKG_CLIENT_CHECK_FAIL = 2006;   //客户端检测不通过
    public static final int PORTAL_PKG_NETWORK_ERROR = 2007;   //登录网络出错
    public static final int PORTAL_PKG_USERINFO_ERROR = 2008;   //用户信息有问题
    public static final int PORTAL_PKG_DOMAIN_FAILURE = 2009;   //认证域校验失败。请求包的域和系统配置的域不一致。
    public static final int PORTAL_PKG_SYSTEM_READY_STOP = 2010;   //系统准备停机，用户不允许登录
    /**
     * 2011 through 2013 describe the user being taken offline rather than a request that failed,
     * which sets them apart from the codes above.
     */
    public static final int PORTAL_LOGOUT_NTF = 2011;   //下线通知
    public static final int PORTAL_LOGOUT_HEARTBEAT_ABNORMAL = 2012;   //NAS心跳异常导致下线
    public static final int PORTAL_LOGOUT_HEARTBEAT_TIMEOUT = 2013;   //NAS心跳超时导致下线
    /**
     * The value 2014 is skipped, so 2013 is followed directly by 2015.
     */
    public static final int PORTAL_SERVER_IP_INVALID = 2015;   //服务器IP非法
    public static final int PORTAL_SERIONO_NOTSAME = 2016;   //请求和响应包中的序列号不一致
    public static final int PORTAL_HEADTYPE_WRONG = 2017;   //请求或响应包中的报文头不匹配，比如登录请求与下线响应不匹配
    /**
     * 2100 stands apart from the 2001 to 2017 run and is the top of the portal range.
     */
    public static final int PORTAL_PKG_UNKNOWN = 2100;   // 响应包无法解析


    /**********************************************************************
     ****************VPN Login Related  Error Code*************************
     **********************************************************************/
    //服务器由于远程连接检查,拒绝了登录请求
    public static final int VPN_AUTH_TYPE_INVALID = 4001;
    //远程域不匹配
    public static final int VPN_DOMAIN_INVALID = 4002;
    //远程版本不匹配
    public static final int VPN_VERSION_ERROR = 4003;
    //远程连接失败,主动终止登录抛的异常
    public static final int VPN_ADDR_CONN_WRONG = 4004;
    //证书获取失败
    public static final int VPN_GET_VLD_FAILED = 4005;
    //用户登录认证失败
    public static final int VPN_LOGIN_FAILED = 4006;
    //VPN服务端未启用图形验证码
    public static final int VPN_NOT_NEED_VLD_IMG = 4007;
    //VPN服务未连接
    public static final int VPN_NOT_CONNECT = 4008;
    //图形验证码为空
    public static final int VPN_VLD_CODE_IS_NULL = 4009;
    //动态密码为空
    public static final int VPN_DYN_PWD_IS_NULL = 4010;
    //此次不需要图形验证码
    public static final int VPN_NOT_REQ_VLD_IMG = 4011;
    //刷新验证码过程中，服务器响应了错误的handshake报文
    public static final int VPN_HANDSHAKE_ERR = 4012;
    //获取短信验证码失败
    public static final int VPN_GET_SMS_FAILED = 4013;
    //VPN连接错误
    public static final int VPN_CONN_ERR = 4014;

    /**********************************************************************
     ****************License Related  Error Code*************************
     **********************************************************************/
    //连接认证服务器失败
    public static final int CONNECT_AUTHORIZE_FAILED = 54;
    //授权文件验证失败
    public static final int FILE_AUTHORIZE_FAILED = 53;
    //SDK授权失败
    public static final int SDK_AUTHORIZE_FAILED = 52;
    //未进行sdk初始化
    public static final int SDK_NOT_INIT = 51;
    //文件夹不存在
    public static final int LOG_PATH_ERROR = 55;
    //授权未完成，请进行认证
    public static final int LICENSE_IS_INVALID = 56;
    //授权已经过期
    public static final int LICENSE_IS_EXPRIED = 57;
    //获取系统时间错误
    public static final int LICENSE_CUR_TIME_FAIL = 58;
    //so 文件未找到
    public static final int SO_LIB_IS_INVALID = 59;
    //初始化环境，未找到文件
    public static final int SDK_NOT_INIT_FILEERROR = 5101;
    //调用SO文件错误
    public static final int SDK_NOT_INIT_SOERROR = 5102;
    //未进行初始化日志系统
    public static final int SDK_NOT_INIT_LOGERROR = 5103;

    /**********************************************************************
     ****************HTTPProxy Related  Error Code*************************
     **********************************************************************/
    //URL未找到
    public static final int URL_NOT_FOUND = 9001;
    //URL地址未找到
    public static final int ADDRESS_NOT_FOUND = 9002;
    //URL非法
    public static final int URL_IS_INVALID = 9003;
    //VPN未在线
    public static final int VPN_NOT_ONLINE = 9004;
    //文件路径错误
    public static final int FILE_PATH_ERROR = 9501;
    //在线文件中心配置失败
    public static final int FILE_CONFIG_FAILED = 9502;
    //该文件不在沙盒目录
    public static final int FILE_NOT_SANDBOX = 9503;
    //文件格式不对
    public static final int FILE_FORMAT_ERROR = 9504;
    //还没有启动沙盒环境
    public static final int SANDBOX_UNPREPARED = 9505;

    /**********************************************************************
     ****************WPS Related  Error Code*************************
     **********************************************************************/
    //没有安装WPS
    public static final int WPS_IS_NOT_INSTALL = 10001;
    //无法打开此文件
    public static final int WPS_CANNOT_OPEN_THIS_FILE = 10002;

    /**********************************************************************
     ****************Others Related  Error Code*************************
     **********************************************************************/
    //SharedPreferences未获取成功
    public static final int SHARED_PREFERENCE_FILE_NO_FOUND = 10003;
}
