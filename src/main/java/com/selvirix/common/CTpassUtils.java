/*
 * Drives one shared AIDL link to an external certificate manager service to get a CMS signature of
 * a stored random number. bindRemoteService starts the bind. Once onServiceConnected stores the
 * service proxy, it reads the first key pair's certificate; if that certificate has expired, it
 * resets the stored random number and signature. regetSignedData or Async_ConnectService then ask
 * the service to connect. ConnectedNotify signs the random number when no signature is stored yet.
 * CMSSignNotify Base64-encodes the result, persists it through DBInodeParam and posts CMSSIGN_OK
 * to the handler given to regetSignedData. Login name, password and display data are held
 * alongside as plain properties.
 */
package com.selvirix.common;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AppDispData;
import com.belrerix.android.ctpasscertmgr.aidl.AsyncService;
import com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack;

import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CTpassUtils {
	
	/**
	 * The action, package and class name that bindRemoteService puts into an explicit Intent; the
	 * same package name is used below to launch the app and read its label.
	 */
	static public final String CTPASSCERTMGR_SERVICE="com.belrerix.android.ctpasscertmgr.aidl.CTPASSCERTMGR_SERVICE";
      
    static public final String CTPASSCERTMGR_PKG="com.belrerix.android.ctpasscertmgr";
     
    static public final String CTPASSCERTMGR_CLS="com.belrerix.android.ctpasscertmgr.aidl.impl.CTPassCertMgrService";
     
    //for handler
	public static final int CMSSIGN_OK = 32775;
	public static final int CMSSIGN_F = 32776;
	
	private CTpassUtils() {
		
	}

	private static CTpassUtils instance;
	
	/**
	 * Lazily creates the one instance; the second null check, made under the class lock, keeps two
	 * racing callers from each constructing one.
	 */
	public static CTpassUtils getInstance() {
		if (instance ==null) {
			synchronized (CTpassUtils.class) {
				if (instance == null) {
					instance = new CTpassUtils();
				}
			}
		}
		return instance;
	}
	
	private AsyncService mBelrerixCertService;  //service
	/**
	 * Default callback used by Async_ConnectService. It never gets a handler, so a signature
	 * arriving through it is stored but no CMSSIGN_OK message is posted.
	 */
	private AsyncServiceCallBack.Stub callBack = new CTpassServiceCallBack();
	/**
	 * Call id sent with each CMS sign request; CMSSignNotify ignores any result that carries a
	 * different id.
	 */
	private int mCallid=1001;
	/**
	 * Set only in onServiceConnected, and cleared by unbindRemoteService and
	 * onServiceDisconnected.
	 */
	private boolean isRemoteServiceConnected = false;
	private boolean isCertServiceConnected = false;
	
	/**
	 * Both values are read when the instance is created; the random number is read again before
	 * each signature, since a reset (expired certificate) stores a new one.
	 */
	private String signedData = DBInodeParam.getCtpassLappSignedData();// 签名数据
	private AppDispData appDispData;
	private Integer randomNum = DBInodeParam.getCtpassLappRandom();// 随机数
	private String userName;// 天翼登录用户名
	private String password;// 天翼登录密码
	
	/**
	 * Binding is asynchronous: the proxy is set later in MyServiceConnection. Right after this
	 * returns, mBelrerixCertService may still be null, so regetSignedData does nothing and
	 * Async_ConnectService throws.
	 */
	public void bindRemoteService() {
		if (isRemoteServiceConnected == true && mBelrerixCertService !=null) {
			Logger.writeLog("inode", 5, "[CTpassUtils] service has connected");
		} else {
			Intent intent=new Intent();
	        ComponentName componentName = new ComponentName(CTPASSCERTMGR_PKG, CTPASSCERTMGR_CLS);
	        intent.setComponent(componentName);
	        intent.setAction(CTPASSCERTMGR_SERVICE);
	        MainApplicationLogic.getApplicationInstance().getApplicationContext()
			.bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
		}
	}
	
	public void unbindRemoteService() {
		// Unbinds with the same ServiceConnection object that was used to bind, then clears the
		// flag and proxy so a later bindRemoteService binds again.
		if (isRemoteServiceConnected()) {
			MainApplicationLogic.getApplicationInstance().getApplicationContext().unbindService(serviceConnection);
			isRemoteServiceConnected = false;
			mBelrerixCertService = null;
		}
		
	}
	
	public void Async_ConnectService() throws RemoteException{
		// Callers must wait for onServiceConnected; before that the proxy is null and this throws.
		if (mBelrerixCertService == null) {
			throw new RemoteException("service not bind");
		}
		mBelrerixCertService.Async_ConnectService(callBack);
	}
	
	public void regetSignedData(Handler mhandler) {
		try {
			// Each call makes a fresh callback carrying the caller's handler, so the CMS result of
			// this request reaches that handler; when the service is not bound, the call does
			// nothing.
			if (mBelrerixCertService !=null) {
				Logger.writeLog("inode", 5, "[CTpassUtils] regetSignedData");
				ctCallBack = new CTpassServiceCallBack();
				ctCallBack.setHandler(mhandler);
				mBelrerixCertService.Async_ConnectService(ctCallBack);
			}
		} catch (RemoteException e) {
			Logger.writeLog("inode", 5, "[CTpassUtils] BelrerixCertService is null start bindService");
		}
	}
	
	private CTpassServiceCallBack ctCallBack;
	//启动天翼证书管理应用
	public void startTianYiApp () {
		Intent intent;
    	intent = MainApplicationLogic.getApplicationInstance().getPackageManager().getLaunchIntentForPackage(
				"com.belrerix.android.ctpasscertmgr");
    	// getLaunchIntentForPackage gives null when the package is not installed or has no
    	// launcher entry.
    	if (intent == null) {
    		Logger.writeLog("inode", 5, "[CTpassUtils] startTianYiApp no launch intent");
    		return;
    	}
    	// This flag is needed because the activity is started from the Application object rather
    	// than from an Activity.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MainApplicationLogic.getApplicationInstance().startActivity(intent);
	}
	
	//返回天翼证书管理应用的名字
	public String getTianYiAppName() {
		PackageManager packeMng = MainApplicationLogic.getApplicationInstance().getPackageManager();
		ApplicationInfo info;
		String appName = "";
		try {
			// Any lookup failure leaves the name as the empty string.
			info = packeMng.getApplicationInfo("com.belrerix.android.ctpasscertmgr", 0);
			appName = (String) packeMng.getApplicationLabel(info);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appName = "";
		}
		return appName;
	}
	
	class MyServiceConnection implements ServiceConnection {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (isRemoteServiceConnected == true && mBelrerixCertService !=null) {
				Logger.writeLog("inode", 5, "[CTpassUtils] remote service has bound");
			} else {
				// The proxy is stored before getCertAfterDate runs, because that method calls
				// through it.
				mBelrerixCertService=AsyncService.Stub.asInterface(service);
				isRemoteServiceConnected = true;
				Date certNoAfter = getCertAfterDate();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String ss ="";
				if (certNoAfter !=null) {
					ss = formatter.format(certNoAfter);
				}
				Logger.writeLog("inode", 5, "[CTpassUtils] cert after date is "+ss);
				//证书过期
				if (certNoAfter !=null && System.currentTimeMillis() > certNoAfter.getTime()) {
					Logger.writeLog("inode", 5, "[CTPASS] CERT IS OUT OF DATE");
					//重置随机数和签名数据
					DBInodeParam.saveCtpassLappRandom(-1);
					DBInodeParam.saveCtpassLappSignedData("");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the proxy and the flags lets the next bindRemoteService bind anew instead
			// of logging that it is already bound.
			mBelrerixCertService=null;
			isRemoteServiceConnected = false;
			isCertServiceConnected = false;
		}
	};
	
    /**判断天翼证书服务是否连接成功**/
	public boolean isRemoteServiceConnected() {
		return isRemoteServiceConnected;
	}
	
	//获取证书过期时间
	public Date getCertAfterDate() {
		String[] kpnames;
		Date certAfterDate = null;
		try {
			// Reads the key pair names, parses the first pair's certificate as X.509 through the
			// BC provider and returns its notAfter date. No key pair, or any exception including
			// one from a null proxy, yields null.
			kpnames = mBelrerixCertService.GetKeyPairNames(2);
			if(kpnames !=null && kpnames.length>0)
			{
				byte[] certByte = mBelrerixCertService.GetCertificate(kpnames[0]);
				ByteArrayInputStream in = new ByteArrayInputStream(certByte);        
				java.security.cert.CertificateFactory cf;
				cf = java.security.cert.CertificateFactory.getInstance("X.509", "BC");
				java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate)cf.generateCertificate(in);
				certAfterDate = cert.getNotAfter();
				in.close();
			}else{
				certAfterDate = null;
				Logger.writeLog("inode", 5, "[CTpassUtils] ConnectedNotify \u5bc6\u94a5\u5bf9\u4e0d\u5b58\u5728\u6216\u8bfb\u53d6\u5bc6\u94a5\u5bf9\u5931\u8d25"); 
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("error", e);
		}
		return certAfterDate;
	}
	
	class CTpassServiceCallBack extends AsyncServiceCallBack.Stub{

		/**
		 * Stays null unless setHandler is called, as regetSignedData does.
		 */
		private Handler handler = null;
    	@Override
    	public void ConnectedNotify(int errcode, String errmsg)
    			throws RemoteException {
    		Logger.writeLog("inode", 5, "[CTpassUtils] ConnectedNotify");
    		if(errcode==0)  //连接成功
    		{
    			// While a signature is stored in the database, nothing is signed again until an
    			// expiry reset clears it.
    			if (!TextUtils.isEmpty(DBInodeParam.getCtpassLappSignedData())) {
    				Logger.writeLog("inode", 5, "[CTpassUtils] ConnectedNotify signedData is not null");
				} else {
					Logger.writeLog("inode", 5, "[CTpassUtils] ConnectedNotify connect success");
					String[] kpnames;
					kpnames = mBelrerixCertService.GetKeyPairNames(2);
					if(kpnames !=null && kpnames.length>0)
					{
						//异步对随机数做CMS签名
						randomNum = DBInodeParam.getCtpassLappRandom();
						String content=Integer.toString(randomNum);//随机数作为签名明文
						try {
							// Signing runs asynchronously; the result comes back through
							// CMSSignNotify, tagged with mCallid.
							mBelrerixCertService.Async_PrvKeyCMSSign(mCallid, kpnames[0], content.getBytes("utf-8"), true, null);
						} catch (Exception e) {
							CommonUtils.saveExceptionToFile("error", e);
						}
					} else  {
						Logger.writeLog("inode", 5, "[CTpassUtils] ConnectedNotify \u5bc6\u94a5\u5bf9\u4e0d\u5b58\u5728\u6216\u8bfb\u53d6\u5bc6\u94a5\u5bf9\u5931\u8d25"); 
					}
				}
    		}
    		else{
    			isCertServiceConnected = false;
    			//连接失败
    			Logger.writeLog("inode", 5, "[CTpassUtils] ConnectedNotify connect failed errorcode is "
    					+ errcode+" msg is " + errmsg);
    		}
    	}

    	@Override
    	public void GetKeyPairNamesNotify(int callid, int errcode, String errmsg,
    			String[] names) throws RemoteException {
    		
    	}

    	@Override
    	public void PrvKeySignNotify(int callid, int errcode, String errmsg,
    			byte[] signature) throws RemoteException 
    	{
    		//未使用
    	}

    	@Override
    	public void CMSSignNotify(int callid, int errcode, String errmsg,
    			byte[] signature) throws RemoteException {
    		Logger.writeLog("inode", 5, "[CTpassUtils] CMSSignNotify success and errorcode is"+errcode+"");
    		// Only the reply to this object's own call id is handled.
    		if(mCallid==callid)
    		{
    			if(errcode==0)    //签名成功
    			{
    				// If a signature was stored meanwhile, the new one is dropped and no message
    				// is sent.
    				if (!TextUtils.isEmpty(DBInodeParam.getCtpassLappSignedData())) {
    					Logger.writeLog("inode", 5, "[CTpassUtils] CMSSignNotify data has signed )");
					} else {
						// The raw signature bytes are Base64-encoded to text before saving, and
						// this stored text is what the signedData field reads when a new instance
						// is created.
						signedData = new String(Base64.encode(signature));
						//信息持久化
						DBInodeParam.saveCtpassLappSignedData(signedData);
						if (handler !=null) {
							Message msg = Message.obtain();
							msg.what = CMSSIGN_OK;
							handler.sendMessage(msg);
						}
					}
    			}
    			else{
    				// A failed signature clears only the in-memory copy; the stored value stays as
    				// it was.
    				signedData="";
    				Logger.writeLog("inode", 5, "[CTpassUtils] CMSSignNotify errormsg is "+ errmsg);
    			}
    		}
    	}

    	@Override
    	public void UpdatePINNotify(int callid, int errcode, String errmsg)
    			throws RemoteException {
    		
    	}

    	public void setHandler(Handler handler) {
    		this.handler = handler;
    	}
    	
    }
	
	/**
	 * One connection object serves both bind and unbind, since unbindService needs the same object
	 * that was passed to bindService.
	 */
	private ServiceConnection serviceConnection = new MyServiceConnection();

	public AppDispData getAppDispData() {
		return appDispData;
	}

	public void setAppDispData(AppDispData appDispData) {
		this.appDispData = appDispData;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	
}
