/*
 * Builds an InodeResouceInfo from the SAX events of a heartbeat reply, plus an InodeException when
 * the reply carries an exception block or a value fails to convert. Text from characters piles up
 * in a shared buffer that every start tag empties, and each end tag copies that buffer into the
 * matching field. Errors are stored instead of thrown, so parsing runs to the end and the caller
 * reads getResInfo and getException afterward.
 */
package com.selvirix.service.statuspolicy.xml;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.entity.InodeResouceInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HeartBeatXmlHandler extends DefaultHandler {

    /**
     * Created fresh at each content start tag; stays null if the document has none, and a second
     * content element discards the fields gathered so far.
     */
    private InodeResouceInfo resInfo;
    private StringBuilder builder;
    /**
     * Null means no error seen; the last error recorded wins, because each catch below replaces
     * any earlier value, including one built from an exception element.
     */
    private InodeException exception = null;

    public HeartBeatXmlHandler() {

    }

    public InodeResouceInfo getResInfo() {
        return resInfo;
    }

    public InodeException getException() {
        return exception;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // The buffer is created here rather than in the constructor, so each parse starts with an
        // empty one.
        builder = new StringBuilder();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("content".equalsIgnoreCase(localName)) {
            resInfo = new InodeResouceInfo();
        } else if ("exception".equalsIgnoreCase(localName)) {
            exception = new InodeException();
        }
        // Clearing on every start tag drops text seen before this element, such as the newline and
        // indentation between content and its first child.
        builder.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one element's text in several chunks, so chunks are appended rather than
        // assigned.
        this.builder.append(ch, start, length);
        super.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Trimmed copy used by the resource fields; the two message branches read the raw buffer
        // instead and keep surrounding whitespace.
        String value = builder.toString().trim();

        try {
            if ("deviceStatusFinger".equalsIgnoreCase(localName)) {
                resInfo.setDeviceStatusFinger(value);

            } else if ("statusConfigFinger".equalsIgnoreCase(localName)) {
                resInfo.setStatusConfigFinger(value);

            } else if ("deviceStatus".equalsIgnoreCase(localName)) {
                resInfo.setDeviceStatus(value);

            } else if ("reportDevLog".equalsIgnoreCase(localName)) {
                // Flag fields are true only for the exact text 1; 0, true or empty text all give
                // false.
                resInfo.setReportDevLog("1".equals(value));

            } else if ("devLogUploadUrl".equalsIgnoreCase(localName)) {
                resInfo.setDevLogUploadUrl(value);

            } else if ("reportChangableDevInfo".equalsIgnoreCase(localName)) {
                resInfo.setReportChangableDevInfo("1".equals(value));

            } else if ("mdmPolicyFinger".equalsIgnoreCase(localName)) {
                resInfo.setPwdPolicyFinger(value);

            } else if ("limitPolicyFinger".equalsIgnoreCase(localName)) {
                resInfo.setLimitPolicyFinger(value);

            } else if ("softwarePolicyFinger".equalsIgnoreCase(localName)) {
                resInfo.setSoftwarePolicyFinger(value);

            } else if ("checkPolicyFinger".equalsIgnoreCase(localName)) {
                resInfo.setCheckPolicyFinger(value);

            } else if ("wifiPolicyFinger".equalsIgnoreCase(localName)) {
                resInfo.setWifiPolicyFinger(value);

            } else if ("batteryPolicyFinger".equalsIgnoreCase(localName)) {
                resInfo.setBatteryPolicyFinger(value);

            } else if ("batteryInterval".equalsIgnoreCase(localName)) {
                // Integer.valueOf throws NumberFormatException on empty or non-digit text, which
                // the outer catch records as a parse error naming the element and value, e.g.
                // batteryInterval with text abc.
                resInfo.setBatteryInterval(Integer.valueOf(value));

            } else if ("locationInterval".equalsIgnoreCase(localName)) {
                resInfo.setLocationInterval(Integer.valueOf(value));

            } else if ("terminalActionFinger".equalsIgnoreCase(localName)) {
                resInfo.setTerminalActionFinger(value);

            }  else if ("isGetPolicy".equalsIgnoreCase(localName)) {
                resInfo.setIsGetPolicy("1".equals(value));

            } else if ("errorMsgEn".equalsIgnoreCase(localName)) {
                exception.setErrorMsgEn(builder.toString());

            } else if ("errorMsgZh".equalsIgnoreCase(localName)) {
                exception.setErrorMsgZh(builder.toString());

            } else if ("errorCode".equalsIgnoreCase(localName)) {
                try {
                    // A bad code is absorbed here and recorded as 0, so it never reaches the outer
                    // catch.
                    exception.setErrorCode(Integer.valueOf(builder.toString().trim()));
                } catch (Exception e) {
                    exception.setErrorCode(0);
                }
            }
        } catch (NumberFormatException e) {
            exception = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "number format error." +
                            "element=" + localName + ", " +
                            "value=" + value);

        } catch (Exception e) {
            // Any other failure, such as a field element closing while resInfo or exception is
            // still null, goes to the mdm log file and is recorded as a generic parse error.
            CommonUtils.saveExceptionToFile("mdm", e);
            exception = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "element=" + localName + ", " +
                            "value=" + value);
        }
    }
}
