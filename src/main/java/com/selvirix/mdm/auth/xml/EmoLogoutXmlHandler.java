package com.selvirix.mdm.auth.xml;

import com.selvirix.service.statuspolicy.xml.ActionResXmlHandler;

/**
 * 注销(0x301D)应答的解析类：只带可能的exception，由MdmAuthParseReceive抛出。
 */
public class EmoLogoutXmlHandler extends ActionResXmlHandler {
}
