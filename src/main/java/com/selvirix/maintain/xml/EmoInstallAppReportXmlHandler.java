package com.selvirix.maintain.xml;

/**
 * 安装应用上报(0x700F)应答的解析类，应答中只有exception需要处理；
 * MTBaseXmlHandler turns a server exception element into XmlRspException.
 */
public class EmoInstallAppReportXmlHandler extends MTBaseXmlHandler {
}
