package com.selvirix.maintain.xml;

/**
 * 违规日志上报(0x7013)应答的解析类，应答中只有exception需要处理；
 * MTBaseXmlHandler turns a server exception element into XmlRspException.
 */
public class EmoIllegalLogXmlHandler extends MTBaseXmlHandler {
}
