/*
 * Parses an app-store response into an `AppStoreReceiveEntity` holding list hashes, a list of
 * store apps and a next-priority value, plus an optional `InodeException`. As with the class-list
 * handler, start tags create containers and clear a shared text buffer, and end tags move the
 * buffered text into the current entity. Address and port values are kept in fields and stamped
 * onto each app when its `appId` closes. The `content` element must open before any hash, list or
 * priority element, because those are written into the entity it creates.
 */
package com.selvirix.mam.store.xml;

import android.text.TextUtils;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.entity.AppEntity;
import com.selvirix.mam.store.AppStoreReceiveEntity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppStoreResXmlHandler extends DefaultHandler {

	private InodeException inodeException;
	private StringBuilder builder;
	private List<AppEntity> storeAppList;
	private AppStoreReceiveEntity appStoreReceiveEntity;
	private List<String> screenShotList;
	private AppEntity storeApp;
	private String resInnerAddress;
	private String resOuterAddress;
	private int httpPort;
	/**
	 * 0 is the value kept when the response has no https port or an empty one.
	 */
	private int httpsPort = 0;
	private int natPort;
	
	public AppStoreResXmlHandler(){
		
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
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
		if("content".equalsIgnoreCase(localName)){
			// A `content` start creates the result entity; without one, `getAppStoreReceiveEntity`
			// returns null.
			appStoreReceiveEntity = new AppStoreReceiveEntity();
		}
		else if("storeAppList".equalsIgnoreCase(localName)){
			storeAppList = new ArrayList<AppEntity>();
		}
		else if("storeApp".equalsIgnoreCase(localName)){
			storeApp = new AppEntity();
		}
		else if("screenShotList".equalsIgnoreCase(localName)){
			screenShotList = new ArrayList<String>();
		}
		else if("exception".equalsIgnoreCase(localName)){
			inodeException = new InodeException();
		}
		// Clearing on every start tag means each end tag sees only the text since the most recent
		// start tag.
		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text may arrive in several chunks, so it is appended.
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
				// Empty or non-numeric text makes `Integer.valueOf` throw, and the outer catch
				// records a parse error.
				httpPort = Integer.valueOf(builder.toString());
			}
			else if("httpsPort".equalsIgnoreCase(localName)){
				// Empty text leaves the https port unchanged instead of failing.
				if(!TextUtils.isEmpty(builder.toString())){
					httpsPort = Integer.valueOf(builder.toString());
				}
			}
			else if("natHttpPort".equalsIgnoreCase(localName)){
				try{
					// A bad NAT port value falls back to 0 without raising an error.
					natPort = Integer.valueOf(builder.toString());
				}
				catch(Exception e){
					natPort = 0;
				}				
			}
			else if("appClassListHash".equalsIgnoreCase(localName)){
				appStoreReceiveEntity.setAppClassListHash(builder.toString());
			}
			else if("recommentAppListHash".equalsIgnoreCase(localName)){
				appStoreReceiveEntity.setRecommentAppListHash(builder.toString());
			}
			else if("storeAppListHash".equalsIgnoreCase(localName)){
				appStoreReceiveEntity.setStoreAppListHash(builder.toString());
			}
			else if("appId".equalsIgnoreCase(localName)){
				// Copies the address and port values seen so far into this app; values that appear
				// later in the document do not reach it.
				storeApp.setAppId(builder.toString());
				storeApp.setResInnerAddress(resInnerAddress);
				storeApp.setResOuterAddress(resOuterAddress);
				storeApp.setHttpPort(httpPort);
				storeApp.setHttpsPort(httpsPort);
				storeApp.setNatPort(natPort);
			}
			else if("applicationID".equalsIgnoreCase(localName)){
				storeApp.setApplicationID(builder.toString());
			}
			else if("appClassName".equalsIgnoreCase(localName)){
				if(builder != null)
				{
					storeApp.setAppClassName(builder.toString());
				}
			}
			else if("appType".equalsIgnoreCase(localName)){
				storeApp.setAppType(builder.toString());
			}
			else if("name".equalsIgnoreCase(localName)){				
				storeApp.setName(builder.toString());
			}
			else if("type".equalsIgnoreCase(localName)){
				storeApp.setType(builder.toString());
			}
			else if("iconUrl".equalsIgnoreCase(localName)){
				storeApp.setIconUrl(builder.toString());
			}
			else if("downLoadUrl".equalsIgnoreCase(localName)){
				storeApp.setDownLoadUrl(builder.toString());
			}
			else if("version".equalsIgnoreCase(localName)){
				storeApp.setVersion(builder.toString());
			}
			else if("shortVersion".equalsIgnoreCase(localName)){
				// The short version must be numeric; otherwise the whole end tag turns into a
				// parse error.
				storeApp.setShortVersion(Integer.valueOf(builder.toString()));
			}
			else if("installSize".equalsIgnoreCase(localName)){
				storeApp.setInstallSize(Integer.valueOf(builder.toString()));
			}
			else if("md5".equalsIgnoreCase(localName)){
				storeApp.setMd5(builder.toString());
			}
			else if("shortDescription".equalsIgnoreCase(localName)){
				storeApp.setShortDescription(builder.toString());
			}
			else if("detailDescription".equalsIgnoreCase(localName)){
				storeApp.setDetailDescription(builder.toString());
			}
			else if("featureDescription".equalsIgnoreCase(localName)){
				storeApp.setFeatureDescription(builder.toString());
			}
			else if("imageUrl".equalsIgnoreCase(localName)){
				screenShotList.add(builder.toString());
			}
			else if("screenShotList".equalsIgnoreCase(localName)){
				storeApp.setScreenShotList(screenShotList);
			}
			else if("isRecommented".equalsIgnoreCase(localName)){
				// `Boolean.valueOf` gives true only for "true" in any letter case; any other text,
				// including empty text, gives false without throwing.
				storeApp.setRecommented(Boolean.valueOf(builder.toString()));
			}
			else if("storeApp".equalsIgnoreCase(localName)){
				if(storeApp != null){
					// An app is added only when its end tag is reached, after all its child fields
					// are set.
					storeAppList.add(storeApp);
				}				
			}
			else if("storeAppList".equalsIgnoreCase(localName)){
				// The entity receives the list only when `storeAppList` closes, so a document cut
				// off before that leaves the entity's list unset.
				appStoreReceiveEntity.setStoreAppList(storeAppList);
			}
			else if("nextAppPrority".equalsIgnoreCase(localName)){
				// The priority belongs to the whole response rather than to one app, and must be
				// numeric or a parse error is recorded.
				appStoreReceiveEntity.setNextAppPrority(Integer.valueOf(builder.toString()));
			}
			else if("upgradeType".equalsIgnoreCase(localName)){
				// Upgrade and install type apply to whichever store app is currently open.
				storeApp.setUpgradeType(builder.toString());
			}
			else if("installType".equalsIgnoreCase(localName)){
				storeApp.setInstallType(builder.toString());
			}
			else if("errorCode".equalsIgnoreCase(localName)){
				try{
					// A non-numeric error code becomes 0.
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
			CommonUtils.saveExceptionToFile("store", e);
			// Logs the failure and replaces any earlier exception with a parse-data error that
			// names the element and its trimmed value; parsing continues.
			inodeException = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR, "element=" + localName
					+ ", value=" + builder.toString().trim());
		}
	}
	
	/**
	 * `StoreParseReceive` throws this when it is non-null, before using any other result.
	 */
	public InodeException getException(){
		return inodeException;
	}
	
	/**
	 * The same list the entity receives at the `storeAppList` end tag, or null if that element
	 * never opened.
	 */
	public List<AppEntity> getStoreAppList(){
		return storeAppList;
	}
	
	public AppStoreReceiveEntity getAppStoreReceiveEntity(){
		return appStoreReceiveEntity;
	}

}
