package com.selvirix.maintain.xml;

import com.selvirix.service.statuspolicy.xml.ActionResXmlHandler;

/**
 * 设备信息上报(0x700B)应答的解析类：只带可能的exception，由MaintainParseReceive.parseDeviceInfoReceive取出后抛出。
 */
public class DeviceInfoXmlHandler extends ActionResXmlHandler {
}
