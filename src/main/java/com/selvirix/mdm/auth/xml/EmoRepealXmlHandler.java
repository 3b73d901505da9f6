package com.selvirix.mdm.auth.xml;

import com.selvirix.service.statuspolicy.xml.ActionResXmlHandler;

/**
 * 远程擦除(0x301F)应答的解析类：只带可能的exception，由MdmAuthParseReceive抛出。
 */
public class EmoRepealXmlHandler extends ActionResXmlHandler {
}
