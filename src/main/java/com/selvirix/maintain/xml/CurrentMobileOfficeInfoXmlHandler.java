package com.selvirix.maintain.xml;

/**
 * 当前时刻移动办公服务规则上报(0x7029)应答的解析类，应答中只有exception需要处理；
 * MTBaseXmlHandler turns a server exception element into XmlRspException.
 */
public class CurrentMobileOfficeInfoXmlHandler extends MTBaseXmlHandler {
}
