/*
 * Turns an app-class response into a list of class names, a list of recommended `AppEntity`
 * objects and an optional `InodeException`, using SAX callbacks. `startElement` opens a fresh
 * container for list, app, screenshot and exception elements, then clears the shared text buffer.
 * `characters` fills the buffer, and `endElement` reads it and writes the value into whichever
 * object is currently open. Server address and port values are kept in fields and copied into an
 * app when its `appId` closes. After parsing, the caller reads the getters, with `getException`
 * checked first.
 */
package com.selvirix.mam.store.xml;

import android.text.TextUtils;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppClassResXmlHandler extends DefaultHandler {
	private InodeException inodeException;
	private StringBuilder builder;
	private List<String> appClassList;
	private List<AppEntity> recommmentAppList;
	private List<String> screenShotList;
	private AppEntity recommentApp;
	private String resInnerAddress;
	private String resOuterAddress;
	private int httpPort;
	private int httpsPort;
	private int natPort;
	
	public AppClassResXmlHandler(){
		
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// The buffer is created here because every later callback uses it, and a SAX parser calls
		// `startDocument` before any element.
		builder = new StringBuilder();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if("appClassList".equalsIgnoreCase(localName)){
			appClassList = new ArrayList<String>();
		}
		else if("recommentAppList".equalsIgnoreCase(localName)){
			recommmentAppList = new ArrayList<AppEntity>();
		}
		else if("recommentApp".equalsIgnoreCase(localName)){
			// Each `recommentApp` element gets a new entity, and the previous one has already been
			// added to the list at its own end tag.
			recommentApp = new AppEntity();
		}
		
		else if("screenShotList".equalsIgnoreCase(localName)){
			screenShotList = new ArrayList<String>();
		}
		else if("exception".equalsIgnoreCase(localName)){
			inodeException = new InodeException();
		}
		// The buffer is cleared on every start tag, so at an end tag it holds only text that came
		// after the latest start tag; for `<name>Foo</name>` it holds "Foo".
		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A parser may split one text node across several calls, so the text is appended rather
		// than replaced.
		builder.append(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		try {
			if("resInnerAddress".equalsIgnoreCase(localName)){
				resInnerAddress = builder.toString();
			}
			else if("resOuterAddress".equalsIgnoreCase(localName)){
				resOuterAddress = builder.toString();
			}
			else if("httpPort".equalsIgnoreCase(localName)){
				// `Integer.valueOf` throws on empty or non-numeric text, and the outer catch turns
				// that into a parse error.
				httpPort = Integer.valueOf(builder.toString());
			}
			else if("httpsPort".equalsIgnoreCase(localName)){
				// Empty https port text is skipped, so the field keeps its earlier value, starting
				// at 0.
				if(!TextUtils.isEmpty(builder.toString())){
					httpsPort = Integer.valueOf(builder.toString());
				}
			}
			else if("natHttpPort".equalsIgnoreCase(localName)){
				try{
					// A non-numeric NAT port becomes 0 instead of a parse error.
					natPort = Integer.valueOf(builder.toString());
				}
				catch(Exception e){
					natPort = 0;
				}				
			}
			else if("appClassName".equalsIgnoreCase(localName)){
				// This needs an enclosing `appClassList` element to have created the list;
				// otherwise the call fails and the outer catch records a parse error.
				appClassList.add(builder.toString());
			}
			else if("appId".equalsIgnoreCase(localName)){
				// Only the address and port values already seen when `appId` closes are copied, so
				// those elements must come before `appId` to reach this app.
				recommentApp.setAppId(builder.toString());
				recommentApp.setResInnerAddress(resInnerAddress);
				recommentApp.setResOuterAddress(resOuterAddress);
				recommentApp.setHttpPort(httpPort);
				recommentApp.setHttpsPort(httpsPort);
				recommentApp.setNatPort(natPort);
			}
			else if("appType".equalsIgnoreCase(localName)){
				recommentApp.setAppType(builder.toString());
			}
			else if("type".equalsIgnoreCase(localName)){
				recommentApp.setType(builder.toString());
			}
			else if("name".equalsIgnoreCase(localName)){
				recommentApp.setName(builder.toString());
			}
			else if("downLoadUrl".equalsIgnoreCase(localName)){
				recommentApp.setDownLoadUrl(builder.toString());
			}
			else if("iconUrl".equalsIgnoreCase(localName)){
				recommentApp.setIconUrl(builder.toString());
			}
			else if("version".equalsIgnoreCase(localName)){
				recommentApp.setVersion(builder.toString());
			}
			else if("installSize".equalsIgnoreCase(localName)){
				recommentApp.setInstallSize(Integer.valueOf(builder.toString()));
			}
			else if("detailDescription".equalsIgnoreCase(localName)){
				recommentApp.setDetailDescription(builder.toString());
			}
			else if("featureDescription".equalsIgnoreCase(localName)){
				recommentApp.setFeatureDescription(builder.toString());
			}
			else if("imageUrl".equalsIgnoreCase(localName)){
				screenShotList.add(builder.toString());
			}
			else if("screenShotList".equalsIgnoreCase(localName)){
				// The app keeps this list instance, and a later `screenShotList` start creates a
				// new list, so screenshots are not shared between apps.
				recommentApp.setScreenShotList(screenShotList);
			}
			else if("displayImageUrl".equalsIgnoreCase(localName)){
				recommentApp.setDispalyImageUrl(builder.toString());
			}
			else if("recommentApp".equalsIgnoreCase(localName)){
				if(recommentApp != null){
					recommmentAppList.add(recommentApp);
				}
			}
			else if("errorCode".equalsIgnoreCase(localName)){
				try{
					// A non-numeric error code is stored as 0 rather than replacing the server's
					// exception.
					inodeException.setErrorCode(Integer.valueOf(builder.toString()));
				}
				catch(Exception e){
					inodeException.setErrorCode(0);
				}					
			}
			else if("errorMsgEn".equalsIgnoreCase(localName)){
				inodeException.setErrorMsgEn(builder.toString());
			}
			else if("errorMsgZh".equalsIgnoreCase(localName)){
				inodeException.setErrorMsgZh(builder.toString());
			}
		} catch (Exception e) {
			// Any failure is logged and replaced by a parse-data error naming the element and its
			// trimmed text, e.g. "element=httpPort, value=abc". Parsing then goes on, because
			// nothing is rethrown.
			CommonUtils.saveExceptionToFile("store", e);
			inodeException = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR, "element=" + localName
					+ ", value=" + builder.toString().trim());
		}
	}
	
	/**
	 * Non-null when the response carried an `exception` element or an end tag failed to parse.
	 */
	public InodeException getException(){
		return inodeException;
	}
	
	/**
	 * Null if the document had no `appClassList` element.
	 */
	public List<String> getAppClassList(){
		return appClassList;
	}
	
	public List<AppEntity> getRecommmentAppList(){
		return recommmentAppList;
	}

}
