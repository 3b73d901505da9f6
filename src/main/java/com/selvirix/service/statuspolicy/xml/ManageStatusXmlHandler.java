package com.selvirix.service.statuspolicy.xml;

/**
 * 设备状态上报(0x7007)应答的解析类：与动作执行结果应答相同，只带可能的exception。
 */
public class ManageStatusXmlHandler extends ActionResXmlHandler {
}
