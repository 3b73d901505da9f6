package com.selvirix.maintain.xml;

/**
 * 状态上报(0x7007)应答的解析类，应答中只有exception需要处理；
 * MTBaseXmlHandler turns a server exception element into XmlRspException.
 */
public class ManageStatusXmlHandler extends MTBaseXmlHandler {
}
