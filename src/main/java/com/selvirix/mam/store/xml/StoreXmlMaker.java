/*
 * Builds the XML request bodies that the app store sends to the server, using an Android
 * XmlSerializer that writes into a StringWriter. Both public methods write the same skeleton: a
 * msg root, a ver element, then a content element holding user identity, domain, client IP, MAC,
 * device ID and an image-size flag. requestAppClassXml adds only an optional policy id.
 * requestAppStoreXml adds category, paging, search and policy fields, and for the two shop
 * pseudo-categories it hands the open serializer to composeShopRequestXmlMessage, which appends
 * its elements before content is closed. Any exception is logged and turned into an empty string.
 */
package com.selvirix.mam.store.xml;

import android.util.Xml;

import com.selvirix.application.EmoSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class StoreXmlMaker
{
    /**
     * 构建请求xml文本
     */
    public static String requestAppClassXml(int applicationPolicyId)
    {
        // The serializer only fills the writer once setOutput is called, and the writer's text is
        // read only after endDocument has flushed every open tag.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try
        {
            serializer.setOutput(writer);
            // Passing true as the standalone flag makes the XML declaration carry standalone="yes"
            // next to the UTF-8 encoding.
            serializer.startDocument("UTF-8", true);

            /* 最顶级的协议号 */
            serializer.startTag("", "msg");
            /* 协议版本号 */
            serializer.startTag("", "ver");
            serializer.text("1.00");
            serializer.endTag("", "ver");
            
            /* 开始填写请求的内容，基本信息 */
            serializer.startTag("", "content");
            
            serializer.startTag("", "emoUserId");
            serializer.text(String.valueOf(DBInodeParam.getEmoUserId()));
            serializer.endTag("", "emoUserId");
            
            /* EMO的用户账户 */
            serializer.startTag("", "emoUserName");
            serializer.text(String.valueOf(DBInodeParam.getEMOuserName()));
            serializer.endTag("", "emoUserName");

            /* emo的用户域 */
            serializer.startTag("", "adDomain");
            serializer.text(EmoSetting.getAdDomain());
            serializer.endTag("", "adDomain");

            /* 客户端的IP */
            String ip = WiFiUtils.getStringIp();
            serializer.startTag("", "ipAddress");
            serializer.text(ip);
            serializer.endTag("", "ipAddress");

            /* 客户端的MAC地址 */
            serializer.startTag("", "mac");
            serializer.text(WiFiUtils.getMacByIp(ip));
            serializer.endTag("", "mac");

            /* 硬件设备的ID号 */
            serializer.startTag("", "deviceID");
            serializer.text(FuncUtils.getDeviceId());
            serializer.endTag("", "deviceID");

            /* 根据当前设备类型，写入1或2。1代表手机，2代表平板 */
            serializer.startTag("", "imageSize");
            // Tablets send "2" and all other devices send "1". For example, a pad gives
            // <imageSize>2</imageSize>.
            if (CommonUtils.isDevicePad())
            {
                serializer.text("2");
            }
            else
            {
                serializer.text("1");
            }
            serializer.endTag("", "imageSize");

            // The policy element exists only in the new-server form of the request, so old servers
            // never receive it.
            if (DBInodeParam.ifNewServer())
            {
                // The policy id is written only when it is a real id; the placeholder -1 is
                // left out of the request.
                if (-1 != applicationPolicyId)
                {
                    serializer.startTag("", "applicationPolicyId");
                    serializer.text(String.valueOf(applicationPolicyId));
                    serializer.endTag("", "applicationPolicyId");
                }
            }
            
            serializer.endTag("", "content");
            serializer.endTag("", "msg");
            serializer.endDocument();
            
        }
        catch (Exception e)
        {
            Logger.writeLog("store_pkg", 1, "Exception happened requestAppClassXml.");
            CommonUtils.saveExceptionToFile("store_pkg", e);
            // On failure the caller gets "" rather than null, and any partly written XML in the
            // writer is discarded.
            return "";
        }
        // 返回序列化后的字符串
        return writer.toString();
    }

    /**
     * 构建请求xml文本
     */
    public static String requestAppStoreXml(String appClassName , int lastAppPriority,
            String searchString, List<String> shopUpdateInfo, String applicationPolicyId)
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try
        {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            /* 最顶级的协议号 */

            serializer.startTag("", "msg");

            /* 协议版本号 */
            serializer.startTag("", "ver");
            // The protocol version follows the server type: new servers are told "3.00", all
            // others "1.00".
            if (DBInodeParam.ifNewServer())
            {
                serializer.text("3.00");
            }
            else
            {
                serializer.text("1.00");
            }
            serializer.endTag("", "ver");

            /* 开始填写请求的内容，基本信息 */
            serializer.startTag("", "content");
            
            serializer.startTag("", "emoUserId");
            serializer.text(String.valueOf(DBInodeParam.getEmoUserId()));
            serializer.endTag("", "emoUserId");
            
            /* EMO的用户账户 */
            serializer.startTag("", "emoUserName");
            serializer.text(String.valueOf(DBInodeParam.getEMOuserName()));
            serializer.endTag("", "emoUserName");

            /* emo的用户域 */
            serializer.startTag("", "adDomain");
            serializer.text(EmoSetting.getAdDomain());
            serializer.endTag("", "adDomain");

            /* 客户端的IP */
            String ip = WiFiUtils.getStringIp();
            serializer.startTag("", "ipAddress");
            serializer.text(ip);
            serializer.endTag("", "ipAddress");

            /* 客户端的MAC地址 */
            serializer.startTag("", "mac");
            serializer.text(WiFiUtils.getMacByIp(ip));
            serializer.endTag("", "mac");

            /* 硬件设备的ID号 */
            serializer.startTag("", "deviceID");
            serializer.text(FuncUtils.getDeviceId());
            serializer.endTag("", "deviceID");

            /* 获取那个分类的应用 */
            serializer.startTag("", "appClassName");

            // The two shop pseudo-categories are not real class names, so an empty appClassName
            // element is sent for them. A null appClassName throws here, and the catch below turns
            // that into an empty result.
            if (appClassName.equals("APP_SHOP_ALL")
                    || appClassName.equals("APP_SHOP_UPDATE"))
            {
                serializer.text("");
            }
            else
            {
                serializer.text(appClassName);
            }
            serializer.endTag("", "appClassName");

            if (DBInodeParam.ifNewServer())
            {
                serializer.startTag("", "applicationPolicyId");
                // Unlike requestAppClassXml, this policy id is a String written as given, with no
                // -1 filter.
                serializer.text(applicationPolicyId);
                serializer.endTag("", "applicationPolicyId");
            }

            serializer.startTag("", "appNumber");
            // The app count is always sent as "0".
            serializer.text("0");
            serializer.endTag("", "appNumber");

            // The element name is part of the emitted request; changing its spelling changes what
            // the server receives.
            serializer.startTag("", "lastAppPrority");
            serializer.text(String.valueOf(lastAppPriority));
            serializer.endTag("", "lastAppPrority");

            serializer.startTag("", "searchAppName");
            serializer.text(searchString);
            serializer.endTag("", "searchAppName");

            serializer.startTag("", "imageSize");
            if (CommonUtils.isDevicePad())
            {
                serializer.text("2");
            }
            else
            {
                serializer.text("1");
            }
            serializer.endTag("", "imageSize");
            
            // The shop elements are written after imageSize and still inside content, because
            // content is only closed on the next line after this block.
            if (appClassName.equals("APP_SHOP_ALL")
                    || appClassName.equals("APP_SHOP_UPDATE"))
            {
                composeShopRequestXmlMessage(appClassName, serializer, shopUpdateInfo);
            }
            
            serializer.endTag("", "content");
            serializer.endTag("", "msg");
            serializer.endDocument();
            
        }
        catch (Exception e)
        {
            Logger.writeLog("store_pkg", 1, "Exception happened requestAppStoreXml.");
            CommonUtils.saveExceptionToFile("store_pkg", e);
            return "";
        }
        // 返回序列化后的字符串
        return writer.toString();
    }
    
    /**
     * 组装请求xml消息
     */
    private static void composeShopRequestXmlMessage(String appCategory,
            XmlSerializer serializer, List<String> upgradeAppIDsShop) throws Exception
    {
        // The request type is "0" for APP_SHOP_ALL and "1" for any other category. With the
        // caller's guard, that "1" means APP_SHOP_UPDATE.
        serializer.startTag("", "shopRequestType");
        if ("APP_SHOP_ALL".equals(appCategory))
        {
            serializer.text("0");
        }
        else
        {
            serializer.text("1");
        }

        serializer.endTag("", "shopRequestType");

        // A null list leaves out appUpdateIdList entirely. An empty list writes an empty
        // appUpdateIdList element, and each id becomes its own appUpdateId child in list order.
        if (null != upgradeAppIDsShop)
        {
            serializer.startTag("", "appUpdateIdList");
            for (String appID : upgradeAppIDsShop)
            {
                serializer.startTag("", "appUpdateId");
                serializer.text(appID);
                serializer.endTag("", "appUpdateId");
            }
            serializer.endTag("", "appUpdateIdList");
        }
    }
}
