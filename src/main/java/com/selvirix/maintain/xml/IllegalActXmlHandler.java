package com.selvirix.maintain.xml;

import com.selvirix.entity.IllegalPolicy;
import com.selvirix.entity.IllegalPolicy.IllegalItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 非法动作设置应答的解析类：每个illegalItem给出违规级别illegalLevel和
 * actionList中的动作码actionId及其参数param。
 */
public class IllegalActXmlHandler extends MTBaseXmlHandler {

	private IllegalPolicy illegalPolicy;
	private List<IllegalItem> itemList;
	private IllegalItem item;
	private Map<String, String> codeMap;
	private String actionId;
	private String param;

	public IllegalPolicy getIllegalPolicy() {
		return illegalPolicy;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		illegalPolicy = new IllegalPolicy();
		itemList = new ArrayList<IllegalItem>();
		// The list is attached before parsing, so items added later show up in the returned
		// policy.
		illegalPolicy.setIllegalItemList(itemList);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("illegalItem".equalsIgnoreCase(localName)) {
			item = new IllegalItem();
			// The map is attached at once, so actions put into it later belong to this item.
			codeMap = new HashMap<String, String>();
			item.setIllegalCodeMap(codeMap);
		} else if ("actionItem".equalsIgnoreCase(localName)) {
			// Reset for each actionItem, so an action without its own param gets "" and not the
			// previous action's param.
			actionId = null;
			param = "";
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = elementText();
		// Elements outside an illegalItem are ignored.
		if (item == null) {
			return;
		}
		if ("illegalLevel".equalsIgnoreCase(localName)) {
			try {
				item.setIllegalLevel(Integer.parseInt(value));
			} catch (NumberFormatException e) {
				// keeps the default level
			}
		} else if ("actionId".equalsIgnoreCase(localName)) {
			actionId = value;
		} else if ("param".equalsIgnoreCase(localName)) {
			param = value;
		} else if ("actionItem".equalsIgnoreCase(localName)) {
			// An actionItem without an actionId is dropped, and a repeated actionId overwrites the
			// earlier param.
			if (actionId != null) {
				codeMap.put(actionId, param);
			}
		} else if ("illegalItem".equalsIgnoreCase(localName)) {
			itemList.add(item);
			item = null;
		}
	}
}
