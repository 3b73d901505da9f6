/*
 * Parses a status-parameter XML reply with SAX into a list of DeviceStateParam records and an
 * optional InodeException. An invaildParam, loseParam, cancelParam or offlineParam element opens a
 * record with type 1, 2, 3 or 4. Its nested date, days, offlineTime and actionList children fill
 * that record, and its end tag appends the record to the list. Element text collects in one shared
 * builder that each start tag clears. Callers read the results through the getters once the parse
 * has finished.
 */
package com.selvirix.service.statuspolicy.xml;

import com.selvirix.common.InodeException;
import com.selvirix.service.statuspolicy.process.DeviceStateParam;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ManageStatusParXmlHandler extends DefaultHandler {

    /**
     * Record being filled: created by a param start tag and set back to null once its end tag has
     * added it to the list.
     */
    private DeviceStateParam deviceStatusParam;
    /**
     * Created fresh in startDocument, so it is null before any parse and a reused handler starts
     * each document with an empty list.
     */
    private List<DeviceStateParam> deviceStatusParamList;
    /**
     * Holds the actionId values of the current actionList element and is attached to the current
     * record when that element closes.
     */
    private List<String> actionList;
    private StringBuilder builder;
    /**
     * Stays null unless the reply contains an exception element.
     */
    private InodeException exception = null;

    public ManageStatusParXmlHandler() {

    }

    public List<DeviceStateParam> getDeviceStatusParamList() {
        return deviceStatusParamList;
    }

    public InodeException getException() {
        return exception;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder();
        deviceStatusParamList = new ArrayList<DeviceStateParam>();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("invaildParam".equalsIgnoreCase(localName)) {
            deviceStatusParam = new DeviceStateParam();
            deviceStatusParam.setType(1);
        } else if ("loseParam".equalsIgnoreCase(localName)) {
            deviceStatusParam = new DeviceStateParam();
            deviceStatusParam.setType(2);
        }else if ("cancelParam".equalsIgnoreCase(localName)) {
            deviceStatusParam = new DeviceStateParam();
            deviceStatusParam.setType(3);
        } else if ("exception".equalsIgnoreCase(localName)) {
            exception = new InodeException();
        }else if("actionList".equalsIgnoreCase(localName)){
            actionList = new ArrayList<String>();
        } else if ("offlineParam".equalsIgnoreCase(localName)) {
            deviceStatusParam = new DeviceStateParam();
            deviceStatusParam.setType(4);
        }
        // Clearing here means an end tag sees only the text after the latest start tag, so a leaf
        // such as days holding " 30 " yields "30" once trimmed.
        builder.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may split one text node across several calls, so the chunks are appended rather than
        // replacing each other.
        this.builder.append(ch, start, length);
        super.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        String value = builder.toString().trim();

        if ("invaildParam".equalsIgnoreCase(localName)) {
            deviceStatusParamList.add(deviceStatusParam);
            deviceStatusParam = null;
        } else if ("loseParam".equalsIgnoreCase(localName)) {
            deviceStatusParamList.add(deviceStatusParam);
            deviceStatusParam = null;
        }else if ("cancelParam".equalsIgnoreCase(localName)) {
            deviceStatusParamList.add(deviceStatusParam);
            deviceStatusParam = null;
        } else if ("offlineParam".equalsIgnoreCase(localName)) {
            deviceStatusParamList.add(deviceStatusParam);
            deviceStatusParam = null;
        } else if("date".equalsIgnoreCase(localName)){
            try {
                // Blank or non-numeric text such as "" makes Long.valueOf throw, and the catch
                // stores 0 instead.
                deviceStatusParam.setDate(Long.valueOf(value));
            } catch (Exception e) {
                deviceStatusParam.setDate(0l);
            }
        } else if("days".equalsIgnoreCase(localName)){
            try {
                // days and offlineTime also go through setDate, so whichever of the three tags
                // comes last in a record decides its value.
                deviceStatusParam.setDate(Long.valueOf(value));
            } catch (Exception e) {
                deviceStatusParam.setDate(0l);
            }
        } else if("offlineTime".equalsIgnoreCase(localName)){
            try {
                deviceStatusParam.setDate(Long.valueOf(value));
            } catch (Exception e) {
                deviceStatusParam.setDate(0l);
            }
        } else if("actionId".equalsIgnoreCase(localName)){
            actionList.add(value);
        } else if("actionList".equalsIgnoreCase(localName)){
            // Hands the gathered ids to the record that is open at this point.
            deviceStatusParam.setActionList(actionList);
        } else if ("errorCode".equalsIgnoreCase(localName)) {
            try {
                // A missing or non-numeric error code becomes 0.
                exception.setErrorCode(Integer.valueOf(value));
            } catch (Exception e) {
                exception.setErrorCode(0);
            }
        } else if ("errorMsgEn".equalsIgnoreCase(localName)) {
            // The messages take the builder text untrimmed, so any whitespace around them is kept.
            exception.setErrorMsgEn(builder.toString());

        } else if ("errorMsgZh".equalsIgnoreCase(localName)) {
            exception.setErrorMsgZh(builder.toString());
        }

    }

}
