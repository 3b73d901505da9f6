package com.selvirix.maintain.xml;

import com.selvirix.entity.AdvertisementPolicy;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 广告策略(0x7017)应答的解析类：每个Advertisement含type、priority、name、imageUrl和url。
 */
public class AdvertisementPolicyXmlHandler extends MTBaseXmlHandler {

	private List<AdvertisementPolicy> advertisementPolicyList;
	private AdvertisementPolicy advertisementPolicy;

	public List<AdvertisementPolicy> getAdvertisementPolicyList() {
		return advertisementPolicyList;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A fresh list for every document, so a reply with no Advertisement elements gives an
		// empty list and not null.
		advertisementPolicyList = new ArrayList<AdvertisementPolicy>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("Advertisement".equalsIgnoreCase(localName)) {
			advertisementPolicy = new AdvertisementPolicy();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = elementText();
		// Fields outside an Advertisement element are ignored, because advertisementPolicy is null
		// between items.
		if (advertisementPolicy == null) {
			return;
		}
		if ("type".equalsIgnoreCase(localName)) {
			advertisementPolicy.setType(value);
		} else if ("priority".equalsIgnoreCase(localName)) {
			try {
				advertisementPolicy.setPriority(Integer.parseInt(value));
			} catch (NumberFormatException e) {
				// A missing or non-numeric priority becomes 0 instead of failing the whole reply.
				advertisementPolicy.setPriority(0);
			}
		} else if ("name".equalsIgnoreCase(localName)) {
			advertisementPolicy.setName(value);
		} else if ("imageUrl".equalsIgnoreCase(localName)) {
			advertisementPolicy.setImageUrl(value);
		} else if ("url".equalsIgnoreCase(localName)) {
			advertisementPolicy.setUrl(value);
		} else if ("Advertisement".equalsIgnoreCase(localName)) {
			// The item is added and then cleared, so later fields cannot change an item already in
			// the list.
			advertisementPolicyList.add(advertisementPolicy);
			advertisementPolicy = null;
		}
	}
}
