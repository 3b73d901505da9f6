package com.selvirix.mdm.policy.xml;

import com.selvirix.service.statuspolicy.xml.ActionResXmlHandler;

/**
 * 访问日志上报(0x3027)应答的解析类：只带可能的exception，由MdmPolicyParseReceive抛出。
 */
public class AccessLogXmlHandler extends ActionResXmlHandler {
}
