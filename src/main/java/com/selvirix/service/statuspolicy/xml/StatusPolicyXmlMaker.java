/*
 * Builds the UTF-8 XML request bodies for the status-policy messages and returns each as a string.
 * All four methods write the same envelope: a msg root holding ver 1.00 and a content element with
 * the user name, AD domain, current IP address, the MAC found for that IP and the device ID. They
 * differ only in what they add: the heartbeat adds imageSize and leaves out emoUserId, while the
 * other three put emoUserId first. The action-result body also carries an action list, and the
 * device-status body carries a status value. If serialization throws, a method logs the error and
 * returns an empty string.
 */
package com.selvirix.service.statuspolicy.xml;

import android.util.Xml;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeXmlSerializer;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.User;
import com.selvirix.service.statuspolicy.process.OfflineAction;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Has no state: each method creates its own serializer and writer, so separate calls never share
 * output.
 */
public class StatusPolicyXmlMaker {

    /**
     * Builds the heartbeat body. It holds the common identity fields and a fixed imageSize, with
     * no user id.
     */
    public static String getHeartBeatContent(User emoUser) {

        // A new platform serializer is wrapped in InodeXmlSerializer, and every write goes through
        // the wrapper.
        XmlSerializer xmlSerializer = Xml.newSerializer();
        InodeXmlSerializer inodeXmlSerializer = new InodeXmlSerializer(xmlSerializer);
        // Collects the document in memory. Its contents become the return value.
        StringWriter xmlStringWriter = new StringWriter();

        try {

            // The output has to be set before startDocument, because every later call writes into
            // this writer.
            inodeXmlSerializer.setOutput(xmlStringWriter);

            // Declares UTF-8 encoding and passes true as the standalone flag of the XML
            // declaration.
            inodeXmlSerializer.startDocument("UTF-8", true);

            // msg is the root, and ver is its first child, carrying the fixed protocol text 1.00.
            inodeXmlSerializer.startTag("", "msg");
            inodeXmlSerializer.startTag("", "ver");
            inodeXmlSerializer.text("1.00");
            inodeXmlSerializer.endTag("", "ver");

            inodeXmlSerializer.startTag("", "content");

            inodeXmlSerializer.startTag("", "emoUserName");
            // A null emoUser throws here, and the catch below turns that into an empty-string
            // result.
            inodeXmlSerializer.text(emoUser.getUserName());
            inodeXmlSerializer.endTag("", "emoUserName");

            inodeXmlSerializer.startTag("", "adDomain");
            inodeXmlSerializer.text(emoUser.getDomainDescription());
            inodeXmlSerializer.endTag("", "adDomain");

            // The IP is read once, so the ipAddress and mac elements describe the same address.
            String ipaddr = WiFiUtils.getStringIp();

            inodeXmlSerializer.startTag("", "ipAddress");
            inodeXmlSerializer.text(ipaddr);
            inodeXmlSerializer.endTag("", "ipAddress");

            inodeXmlSerializer.startTag("", "mac");
            // The MAC is looked up from the IP read above instead of being queried on its own.
            inodeXmlSerializer.text(WiFiUtils.getMacByIp(ipaddr));
            inodeXmlSerializer.endTag("", "mac");

            inodeXmlSerializer.startTag("", "deviceID");
            inodeXmlSerializer.text(FuncUtils.getDeviceId());
            inodeXmlSerializer.endTag("", "deviceID");

            inodeXmlSerializer.startTag("", "imageSize");
            // In the heartbeat, imageSize is always the constant 1, written as the text "1".
            inodeXmlSerializer.text(String.valueOf(1));
            inodeXmlSerializer.endTag("", "imageSize");

            inodeXmlSerializer.endTag("", "content");

            // Closing content and then msg keeps the nesting balanced before endDocument ends the
            // output.
            inodeXmlSerializer.endTag("", "msg");
            inodeXmlSerializer.endDocument();

        } catch (Exception e) {
            // Any exception is logged under the state_pkg tag and saved to a file. The empty
            // string tells callers that no body was built, so a half-written document is never
            // returned.
            Logger.writeLog("state_pkg", 1, "Exception in StatePolicyXmlMaker:" + e.getMessage());
            CommonUtils.saveExceptionToFile("state_pkg", e);
            return "";
        }

        // Read only after endDocument has run, so the string holds the whole document.
        return xmlStringWriter.toString();
    }

    /**
     * Uses the heartbeat's envelope but puts emoUserId before the name and has no imageSize.
     */
    public static String getManageStatusParContent(User emoUser) {

        XmlSerializer xmlSerializer = Xml.newSerializer();
        InodeXmlSerializer inodeXmlSerializer = new InodeXmlSerializer(xmlSerializer);
        StringWriter xmlStringWriter = new StringWriter();

        try {

            inodeXmlSerializer.setOutput(xmlStringWriter);

            inodeXmlSerializer.startDocument("UTF-8", true);

            inodeXmlSerializer.startTag("", "msg");
            inodeXmlSerializer.startTag("", "ver");
            inodeXmlSerializer.text("1.00");
            inodeXmlSerializer.endTag("", "ver");

            inodeXmlSerializer.startTag("", "content");

            inodeXmlSerializer.startTag("", "emoUserId");
            // The user id comes from DBInodeParam, not from emoUser. String.valueOf writes it as
            // text.
            inodeXmlSerializer.text(String.valueOf(DBInodeParam.getEmoUserId()));
            inodeXmlSerializer.endTag("", "emoUserId");

            inodeXmlSerializer.startTag("", "emoUserName");
            inodeXmlSerializer.text(emoUser.getUserName());
            inodeXmlSerializer.endTag("", "emoUserName");

            inodeXmlSerializer.startTag("", "adDomain");
            inodeXmlSerializer.text(emoUser.getDomainDescription());
            inodeXmlSerializer.endTag("", "adDomain");

            String ipaddr = WiFiUtils.getStringIp();

            inodeXmlSerializer.startTag("", "ipAddress");
            inodeXmlSerializer.text(ipaddr);
            inodeXmlSerializer.endTag("", "ipAddress");

            inodeXmlSerializer.startTag("", "mac");
            inodeXmlSerializer.text(WiFiUtils.getMacByIp(ipaddr));
            inodeXmlSerializer.endTag("", "mac");

            inodeXmlSerializer.startTag("", "deviceID");
            inodeXmlSerializer.text(FuncUtils.getDeviceId());
            inodeXmlSerializer.endTag("", "deviceID");

            inodeXmlSerializer.endTag("", "content");

            inodeXmlSerializer.endTag("", "msg");
            inodeXmlSerializer.endDocument();

        } catch (Exception e) {
            Logger.writeLog("state_pkg", 1, "Exception in StatePolicyXmlMaker:" + e.getMessage());
            CommonUtils.saveExceptionToFile("state_pkg", e);
            return "";
        }

        return xmlStringWriter.toString();
    }

    /**
     * Reports executed offline actions. After the common fields it writes one actionItem per
     * OfflineAction inside an actionList element.
     */
    public static String getActionResContent(User emoUser,List<OfflineAction> actionInfoList) {

        XmlSerializer xmlSerializer = Xml.newSerializer();
        InodeXmlSerializer inodeXmlSerializer = new InodeXmlSerializer(xmlSerializer);
        StringWriter xmlStringWriter = new StringWriter();

        try {

            inodeXmlSerializer.setOutput(xmlStringWriter);

            inodeXmlSerializer.startDocument("UTF-8", true);

            inodeXmlSerializer.startTag("", "msg");
            inodeXmlSerializer.startTag("", "ver");
            inodeXmlSerializer.text("1.00");
            inodeXmlSerializer.endTag("", "ver");

            inodeXmlSerializer.startTag("", "content");

            inodeXmlSerializer.startTag("", "emoUserId");
            inodeXmlSerializer.text(String.valueOf(DBInodeParam.getEmoUserId()));
            inodeXmlSerializer.endTag("", "emoUserId");

            inodeXmlSerializer.startTag("", "emoUserName");
            inodeXmlSerializer.text(emoUser.getUserName());
            inodeXmlSerializer.endTag("", "emoUserName");

            inodeXmlSerializer.startTag("", "adDomain");
            inodeXmlSerializer.text(emoUser.getDomainDescription());
            inodeXmlSerializer.endTag("", "adDomain");

            String ipaddr = WiFiUtils.getStringIp();

            inodeXmlSerializer.startTag("", "ipAddress");
            inodeXmlSerializer.text(ipaddr);
            inodeXmlSerializer.endTag("", "ipAddress");

            inodeXmlSerializer.startTag("", "mac");
            inodeXmlSerializer.text(WiFiUtils.getMacByIp(ipaddr));
            inodeXmlSerializer.endTag("", "mac");

            inodeXmlSerializer.startTag("", "deviceID");
            inodeXmlSerializer.text(FuncUtils.getDeviceId());
            inodeXmlSerializer.endTag("", "deviceID");

            // actionList is written whether or not there are actions, so the body keeps the same
            // outer shape.
            inodeXmlSerializer.startTag("", "actionList");

            // A null list writes empty text inside actionList, and an empty list loops zero times.
            // Either way, no actionItem is produced.
            if (actionInfoList != null) {
                for (OfflineAction offAction : actionInfoList) {

                    // Each item lists source, action, result, time and fail reason in that fixed
                    // order.
                    inodeXmlSerializer.startTag("", "actionItem");

                    inodeXmlSerializer.startTag("", "operateSource");
                    // Getter results pass through String.valueOf, so a numeric value such as 0 is
                    // written as the text "0".
                    inodeXmlSerializer.text(String.valueOf(offAction.getOperatorSource()));
                    inodeXmlSerializer.endTag("", "operateSource");

                    inodeXmlSerializer.startTag("", "operateAction");
                    inodeXmlSerializer.text(String.valueOf(offAction.getActionCode()));
                    inodeXmlSerializer.endTag("", "operateAction");

                    inodeXmlSerializer.startTag("", "operateResult");
                    inodeXmlSerializer.text(String.valueOf(offAction.getResult()));
                    inodeXmlSerializer.endTag("", "operateResult");

                    inodeXmlSerializer.startTag("", "operateTime");
                    inodeXmlSerializer.text(String.valueOf(offAction.getExecTime()));
                    inodeXmlSerializer.endTag("", "operateTime");

                    inodeXmlSerializer.startTag("", "failReason");
                    // failReason is handed to text as returned, without the String.valueOf
                    // conversion the other item fields get.
                    inodeXmlSerializer.text(offAction.getFailedReason());
                    inodeXmlSerializer.endTag("", "failReason");

                    inodeXmlSerializer.endTag("", "actionItem");
                }

            } else {
                inodeXmlSerializer.text("");
            }

            // Tags close innermost first: actionList, then content, then msg.
            inodeXmlSerializer.endTag("", "actionList");
            inodeXmlSerializer.endTag("", "content");

            inodeXmlSerializer.endTag("", "msg");
            inodeXmlSerializer.endDocument();

        } catch (Exception e) {
            // The failure handling is the same as in the other builders: log, save the exception,
            // return "".
            Logger.writeLog("state_pkg", 1, "Exception in StatePolicyXmlMaker:" + e.getMessage());
            CommonUtils.saveExceptionToFile("state_pkg", e);
            return "";
        }

        return xmlStringWriter.toString();
    }

    /**
     * Reports a caller-supplied device status, written as a deviceStatus element after the common
     * fields.
     */
    public static String getManageStatusContent(User emoUser, String deviceStatus) {

        XmlSerializer xmlSerializer = Xml.newSerializer();
        InodeXmlSerializer inodeXmlSerializer = new InodeXmlSerializer(xmlSerializer);
        StringWriter xmlStringWriter = new StringWriter();

        try {

            inodeXmlSerializer.setOutput(xmlStringWriter);

            inodeXmlSerializer.startDocument("UTF-8", true);

            inodeXmlSerializer.startTag("", "msg");
            inodeXmlSerializer.startTag("", "ver");
            inodeXmlSerializer.text("1.00");
            inodeXmlSerializer.endTag("", "ver");

            inodeXmlSerializer.startTag("", "content");

            inodeXmlSerializer.startTag("", "emoUserId");
            inodeXmlSerializer.text(String.valueOf(DBInodeParam.getEmoUserId()));
            inodeXmlSerializer.endTag("", "emoUserId");

            inodeXmlSerializer.startTag("", "emoUserName");
            inodeXmlSerializer.text(emoUser.getUserName());
            inodeXmlSerializer.endTag("", "emoUserName");

            inodeXmlSerializer.startTag("", "adDomain");
            inodeXmlSerializer.text(emoUser.getDomainDescription());
            inodeXmlSerializer.endTag("", "adDomain");

            String ipaddr = WiFiUtils.getStringIp();

            inodeXmlSerializer.startTag("", "ipAddress");
            inodeXmlSerializer.text(ipaddr);
            inodeXmlSerializer.endTag("", "ipAddress");

            inodeXmlSerializer.startTag("", "mac");
            inodeXmlSerializer.text(WiFiUtils.getMacByIp(ipaddr));
            inodeXmlSerializer.endTag("", "mac");

            inodeXmlSerializer.startTag("", "deviceID");
            inodeXmlSerializer.text(FuncUtils.getDeviceId());
            inodeXmlSerializer.endTag("", "deviceID");

            inodeXmlSerializer.startTag("", "deviceStatus");
            // The status string is written as the caller gives it, with no conversion or checking
            // here.
            inodeXmlSerializer.text(deviceStatus);
            inodeXmlSerializer.endTag("", "deviceStatus");

            inodeXmlSerializer.endTag("", "content");

            inodeXmlSerializer.endTag("", "msg");
            inodeXmlSerializer.endDocument();

        } catch (Exception e) {
            Logger.writeLog("state_pkg", 1, "Exception in StatePolicyXmlMaker:" + e.getMessage());
            CommonUtils.saveExceptionToFile("state_pkg", e);
            return "";
        }

        // A successful build returns the complete document text, XML declaration included.
        return xmlStringWriter.toString();

    }


}
