/*
 * Parses device management status parameters from XML into a list of DeviceStatusParam. There is
 * one entry per invaildParam, loseParam, cancelParam or offlineParam element, typed 1, 2, 3 and 4
 * respectively. Opening one of these elements creates the current parameter, which child date,
 * days, offlineTime and actionList elements then fill. Its end tag appends it to the list and
 * clears it. startDocument creates the list and the buffer, so each parse starts from an empty
 * list.
 */
package com.selvirix.maintain.xml;

import com.selvirix.common.InodeException;
import com.selvirix.maintain.DeviceStatusParam;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 设备管理状态参数xml解析类
 */
public class ManageStatusParXmlHandler extends MTBaseXmlHandler
{
    /**
     * Rebuilt by startDocument; entries appear in document order.
     */
    private List<DeviceStatusParam> deviceStatusParamList;
    
    private StringBuilder builder;
    
    /**
     * The parameter being filled; it is null between parameter elements.
     */
    private DeviceStatusParam deviceStatusParam;
    
    /**
     * Action ids for the current actionList element, given to the current parameter when that
     * element closes.
     */
    private List<String> actionList;
    
    private InodeException exception = null;
    
    public List<DeviceStatusParam> getDeviceStatusParamList()
    {
        return deviceStatusParamList;
    }
    
    public void startDocument() throws SAXException
    {
        super.startDocument();
        builder = new StringBuilder();
        deviceStatusParamList = new ArrayList<DeviceStatusParam>();
    }
    
    public void endDocument() throws SAXException
    {
        super.endDocument();
    }
    
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, name, attributes);
        // The type code is set when the element opens, so it is present even if the element has no
        // children.
        if ("invaildParam".equalsIgnoreCase(localName)) //无效参数
        {
            deviceStatusParam = new DeviceStatusParam();
            deviceStatusParam.setType(1);
        }
        else if ("loseParam".equalsIgnoreCase(localName)) //遗失
        {
            deviceStatusParam = new DeviceStatusParam();
            deviceStatusParam.setType(2);
            
        }
        else if ("cancelParam".equalsIgnoreCase(localName)) //停机
        {
            deviceStatusParam = new DeviceStatusParam();
            deviceStatusParam.setType(3);
        }
        else if ("exception".equalsIgnoreCase(localName))
        {
            exception = new InodeException();
        }
        else if ("actionList".equalsIgnoreCase(localName))
        {
            actionList = new ArrayList<String>();
        }
        else if ("offlineParam".equalsIgnoreCase(localName))
        {
            deviceStatusParam = new DeviceStatusParam();
            deviceStatusParam.setType(4);
        }
        // Cleared on every start tag, so a leaf's end tag reads only its own text.
        builder.setLength(0);
    }
    
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        builder.append(ch, start, length);
        super.characters(ch, start, length);
    }
    
    public void endElement(String uri, String localName, String name)
            throws SAXException
    {
        super.endElement(uri, localName, name);
        // Trimmed text since the last start tag; only the leaf branches below use it.
        String value = builder.toString().trim();
        if ("invaildParam".equalsIgnoreCase(localName))
        {
            // Cleared after adding, so the next parameter element starts with a new object instead
            // of sharing this one.
            deviceStatusParamList.add(deviceStatusParam);
            deviceStatusParam = null;
        }
        else if ("loseParam".equalsIgnoreCase(localName))
        {
            deviceStatusParamList.add(deviceStatusParam);
            deviceStatusParam = null;
        }
        else if ("cancelParam".equalsIgnoreCase(localName))
        {
            deviceStatusParamList.add(deviceStatusParam);
            deviceStatusParam = null;
        }
        else if ("date".equalsIgnoreCase(localName))
        {
            try
            {
                // date, days and offlineTime all store through setDate. Empty or non-numeric text
                // becomes 0, for example "abc" gives 0L.
                deviceStatusParam.setDate(Long.valueOf(value));
            }
            catch (Exception e)
            {
                deviceStatusParam.setDate(0L);
            }
        }
        else if ("days".equalsIgnoreCase(localName))
        {
            try
            {
                deviceStatusParam.setDate(Long.valueOf(value));
            }
            catch (Exception e)
            {
                deviceStatusParam.setDate(0L);
            }
        }
        else if ("actionId".equalsIgnoreCase(localName))
        {
            // Each actionId is appended in order to the list created by the enclosing actionList.
            actionList.add(value);
        }
        else if ("actionList".equalsIgnoreCase(localName))
        {
            // The list is handed over when actionList closes; later actionId elements would go
            // into this same list until another actionList opens.
            deviceStatusParam.setActionList(actionList);
        }
        else if ("offlineParam".equalsIgnoreCase(localName))
        {
            deviceStatusParamList.add(deviceStatusParam);
            deviceStatusParam = null;
        }
        else if ("offlineTime".equalsIgnoreCase(localName))
        {
            try
            {
                deviceStatusParam.setDate(Long.valueOf(value));
            }
            catch (Exception e)
            {
                deviceStatusParam.setDate(0L);
            }
        }
    }
}
