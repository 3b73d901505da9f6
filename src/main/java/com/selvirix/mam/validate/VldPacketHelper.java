/*
 * Wraps the verification XML into EmoPacket objects through EmoPacketHelper. Each method looks up
 * the device ID and derives the MAC from the given client IP, builds the XML with
 * ValidateXmlMaker, and tags the packet with the command code for that step.
 */
package com.selvirix.mam.validate;

import com.selvirix.common.FuncUtils;
import com.selvirix.common.WiFiUtils;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.emopackage.EmoPacketHelper;
import com.selvirix.entity.User;

public class VldPacketHelper
{
    // 请求验证码
    private static final short EMO_5001 = 0x5001;

    // 提交请求
    private static final short EMO_5003 = 0x5003;

    /**
     * If the XML cannot be built, the packet is still made with an empty string as its content.
     */
    public static EmoPacket makeVldcodeRquestPacket(User user, String vldType, String clientIP,
            short clientPort , byte appType , boolean isIPv6)
    {
        String deviceID = FuncUtils.getDeviceId();
        String mac = WiFiUtils.getMacByIp(clientIP);

        return EmoPacketHelper.makeEmoPacket(EMO_5001, clientIP, clientPort, appType,isIPv6,
                ValidateXmlMaker.getVldRequestContent(user, vldType, deviceID, clientIP, mac));
    }

    public static EmoPacket makeVldResultPacket(User user, String vldcode,String clientIP,
            short clientPort , byte appType , boolean isIPv6)
    {
        String deviceID = FuncUtils.getDeviceId();
        String mac = WiFiUtils.getMacByIp(clientIP);

        // Uses the submit command code 0x5003, with the XML that carries the password and the
        // entered code.
        return EmoPacketHelper.makeEmoPacket(EMO_5003, clientIP, clientPort, appType,isIPv6,
                ValidateXmlMaker.getVldResultContent(user, vldcode, deviceID,clientIP, mac));
    }
}
