package com.selvirix.maintain.xml;

/**
 * 执行结果上报(0x7005)应答的解析类，应答中只有exception需要处理；
 * MTBaseXmlHandler turns a server exception element into XmlRspException.
 */
public class ActionResXmlHandler extends MTBaseXmlHandler {
}
