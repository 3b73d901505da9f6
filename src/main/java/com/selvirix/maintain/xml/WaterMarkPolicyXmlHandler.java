package com.selvirix.maintain.xml;

import com.selvirix.entity.WaterMarkPolicy;
import com.selvirix.entity.WaterMarkPolicy.WaterMarkItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 屏幕水印策略(0x7027)应答的解析类：每个waterMarkItem含type和parameter1。
 */
public class WaterMarkPolicyXmlHandler extends MTBaseXmlHandler {

	private WaterMarkPolicy waterMarkPolicy;
	private ArrayList<WaterMarkItem> itemList;
	private WaterMarkItem item;

	public WaterMarkPolicy getWaterMarkPolicy() {
		return waterMarkPolicy;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		waterMarkPolicy = new WaterMarkPolicy();
		itemList = new ArrayList<WaterMarkItem>();
		// The items are stored through setBatteryLevelList. The list is attached now, so items
		// added later appear in the returned policy.
		waterMarkPolicy.setBatteryLevelList(itemList);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("waterMarkItem".equalsIgnoreCase(localName)) {
			item = new WaterMarkItem();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = elementText();
		// type and parameter1 outside a waterMarkItem are ignored and are not read as item fields.
		if (item == null) {
			return;
		}
		if ("type".equalsIgnoreCase(localName)) {
			item.settype(value);
		} else if ("parameter1".equalsIgnoreCase(localName)) {
			item.setParameter1(value);
		} else if ("waterMarkItem".equalsIgnoreCase(localName)) {
			// The item is added and then cleared, so later fields cannot change an item already in
			// the list.
			itemList.add(item);
			item = null;
		}
	}
}
