package cn.com.quatetix.key;

import cn.com.quatetix.key.exception.SDKeyException;

import java.util.Vector;

/**
 * Process-wide wrapper over the native ce2and library; every call after construction passes the
 * native handle hKey opened in the constructor or reconnectKey.
 */
public class SWJAPI {

    /**
     * volatile is needed for the double-checked locking in getInstance so other threads never see
     * a partly built instance.
     */
    private static volatile cn.com.quatetix.key.SWJAPI instance = null;
    
    protected String pin;
    
    /**
     * 密钥公共参数
     */
    protected long hKey;
    
    protected String debugInfo;
    
    protected long debugResult;

    private boolean openResult=false;

    /**
     * 指定用户口令 0
     */
    public static final int PIN_TYPE_USER = 0;
    /**
     * 指定管理员口令 1
     */
    public static final int PIN_TYPE_ADMIN = 1;
    
    /**
     * 指定RSA签名公钥 
     */
    public static final int AT_SIGNATURE = 2;// 签名
    /**
     * 指定RSA加密公钥 
     */
    public static final int AT_KEYEXCHANGE = 1;// key
    
    /**
     * 指定RSA最大模长（单位：bit）, 1024
     */
    public static final int MAX_RSA_MODULUS_LEN = 1024;

    //<editor-fold desc="算法标识">
	/**
     * md2算法标志
     */
    public static final int ALG_MD2 = 0x00000001;
    /**
     * md5算法标志
     */
    public static final int ALG_MD5 = 0x00000002;
    /**
     * sha1
     */
    public static final int ALG_SHA1 = 0x00000003;
    /**
     * sm3算法标志
     */
    public static final int ALG_SM3 = 0x00000004;
    /**
     * ssf33算法标志
     */
    public static final int ALG_SSF33 = 0x00000004;
    /**
     * sm1算法标志
     */
    public static final int ALG_SM1 = 0x00000005;
    /**
     * des算法标志
     */
    public static final int ALG_DES = 0x00000001;
    /**
     * 3DES算法标志
     */
    public static final int ALG_3DES = 0x00000002;
    /**
     * AES算法标志
     */
    public static final int ALG_AES = 0x00000003;
    //</editor-fold>

    //<editor-fold desc="算法工作模式标识">
    /**
     * 算法工作模式 电码本模式(ECB)
     */
    public static final int ALG_MOD_ECB = 0x00000001;
    /**
     * 算法工作模式 密码分组连接模式(CBC)
     */
    public static final int ALG_MOD_CBC = 0x00000002;
    //</editor-fold>

    //<editor-fold desc="Padding标识">
    /**
     * Padding 标识 不填充方式
     */
    public static final int PADDING_TYPE_NONE = 0x00000000;
    /**
     * Padding 标识 PKCS5填充方式
     */
    public static final int PADDING_TYPE_PKCS5 = 0x00000001;
    //</editor-fold>

    // 	加载一些 native 动态链接库
    static {
        // A missing library is only printed, so the class still loads and the first native call
        // then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("ce2and");
        }
        catch(UnsatisfiedLinkError ex) {
            System.out.println("-------------an error occured-------------");	
            System.out.println(ex.getMessage());
        }
    }
    
    /**
     * 设置包名
     */
    public static boolean setPackageName(String pName){
    	// Uses the platform default charset for the bytes; returns true only when the native
    	// result is 0.
    	long result=SetPackageName(pName.getBytes());
    	if(result==0){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * A failed OpenCard leaves openResult false and hKey 0, and the instance is still created;
     * callers should check getOpenResult or checkValid.
     */
    private SWJAPI() {
    	
    	try{
    		this.hKey = OpenCard();
    		this.openResult=true;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
        System.out.println("i am created..... and my keyid is "+this.hKey);
    }
    
    /**
     * 创建实例
     * @return SWJAPI -双重锁创建
     */
    public static SWJAPI getInstance(){
        // Double-checked locking: the outer check skips the lock once an instance exists, the
        // inner one stops two threads both constructing.
        if(instance == null){
            // 实例没有被创建，就开始创建对象。考虑同步
            synchronized (SWJAPI.class){
                //如果没有被创建在创建对象
                if(instance == null){
                    instance = new SWJAPI();
                }
            }
        }else{
            System.out.println("the instance has been created,doesn't to be created once more.");
        }
        return instance;
    }

    /**
     * 注销对象
     */
    public boolean finalizeBjapi() throws SDKeyException{
    	// Resets the handle and singleton only when the native close succeeds; on failure the old
    	// handle and instance stay in use.
    	if(closeCard(this.hKey)){
    		hKey=0L;
    		// Clearing the singleton makes the next getInstance open a new handle.
    		instance=null;
    		openResult=false;
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * 判断实例是否有效
     */
    public boolean checkValid(){
    	// Valid only if the handle opened and a live query of the signature-key parameter does not
    	// throw.
    	boolean result=false;
    	if(openResult){
    		try{
    			this.getBJCAKeyParam(AT_SIGNATURE);
    			result=true;
    		}catch (SDKeyException se){
    			result=false;
    		}
    	}
    	return result;
    }
    
    /**
     * 重连
     */
    public boolean reconnectKey(){
    	// The old handle is dropped without closeCard; on a failed reopen hKey stays 0 and
    	// openResult false.
    	hKey=0L;
    	openResult=false;
    	System.out.println("close old handle.");
    	boolean result=true;
    	
    	try{
    		//重新连接
    		this.hKey = OpenCard();
    		this.openResult=true;
    	}catch(Exception e){
    	    e.printStackTrace();
    		return false;
    	}
    	System.out.println("i am created..... and my keyid is "+this.hKey);
    	return result;
    }

    /**
     * 修改用户口令
     */
    public boolean changeUserPin(String oldPin,String newPin) throws SDKeyException {
        boolean bRet=false;
        byte[] bOldPin = oldPin.getBytes();
        byte[] newOldPin= newPin.getBytes();
        long r = changeUserPinJNI(hKey, bOldPin, newOldPin);
        // Only a native result of 0 counts as success; the cached pin is the admin pin, so it
        // stays as it is.
        if(r == 0){
            bRet=true;
        }
        return bRet;
    } 
    
    /**
     * 修改管理员口令
     */
    public boolean changeAdminPin(String oldPin,String newPin) throws SDKeyException {
        boolean bRet=false;
        byte[] bOldPin = oldPin.getBytes();
        byte[] newOldPin= newPin.getBytes();
        long r = changeAdminPinJNI(hKey, bOldPin, newOldPin);
        if(r == 0){
            // This stores the new admin pin in the same field login fills, which unLockUserPass
            // later sends as the admin pin.
            pin =newPin;
            bRet=true;
        }
        return bRet;
    } 
    
    /**
     * 管理员/用户口令重试次数为零的情况下的远程解锁
     * @param userPin
     */
    public boolean unLockUserPass(String userPin) throws SDKeyException {
    	boolean bRet=false;
    	// Returns false without a native call until pin has been cached by a successful admin
    	// login or an admin pin change.
    	if(pin==null) 
    		return bRet;
        long r = unLockUserPassJNI(hKey,this.pin.getBytes(), userPin.getBytes());
        if(r == 0)
            bRet=true;
        return bRet;
    } 
    
    /**
     * 登陆远程密钥
     * @param type:0用户口令登陆，1管理口令登陆
     * @param Pin
     * @return
     */
    public int login(int type,String Pin) throws SDKeyException {
        int rv=loginJNI(hKey, type, Pin.getBytes()); 
        // Only an admin login (type 1) that returns 1 caches the pin; user logins never store it.
        if(rv ==1 && type==1){
        	this.pin=Pin;
        }
        return rv;
    }
    /**
     * 退出登陆
     * @return
     */
    public int logout(){
    	int rv=logoutJNI(hKey);
    	return rv;
    }

    /**
     * 获取硬件密钥server端生成的随机数
     * 
     * @param length
     * @return
     */
    public byte[] getRandom(int length) {
        return getRandomJNI(hKey,length);
    }
    
    /**
     * 私钥解密
     * 
     * @param strCertName 证书名称
     * @param usage 标识(1:交换密钥,2:签名密钥)
     * @param inEncSK 要解密的会话密钥(decode后的Base64值)
     * @return 解密后的明文
     */
    public byte[] priKeyDec(String strCertName, int usage, byte[] inEncSK) throws SDKeyException {
    	return priKeyDecJNI(hKey, strCertName.getBytes(),usage, inEncSK);
    }

    /**
     * 公钥加密
     * 
     * @param strCertName 证书名称
     * @param usage 标识(1:交换密钥,2:签名密钥)
     * @param data 要加密的数据
     * @return EnvelopedData（根据JDK1.5标准）
     */
    public byte[] pubKeyEnc(String strCertName, int usage, byte[] data)
            throws SDKeyException {
    	return pubKeyEncJNI(hKey, strCertName.getBytes(), usage, data);
    }

    /**
     * P1证书签名
     * 
     * @param strContainerName 签名证书容器别名
     * @param usage 标识(1:交换密钥,2:签名密钥)
     * @param algOID 签名算法
     * @param madeData 待签名的明文
     * @return PKCS7签名
     */
    public byte[] SignedData_Sign(String strContainerName, int usage, int algOID, byte[] madeData)
            throws SDKeyException {
    	return SignedData_SignJNI(hKey, strContainerName.getBytes(), usage, algOID, madeData);
    }
    
    /**
     * P1验证证书
     * 
     * @param strContainerName 签名证书别名
     * @param usage 标识(1:交换密钥,2:签名密钥)
     * @param algOID 签名算法
     * @param signature PKCS7格式签名字符串
     * @param data 待验签的数据
     * @return 验签成功返回true，否则返回false.
     */
    public boolean signedData_Verify(String strContainerName, int usage, int algOID,
            byte[] signature, byte[] data) throws SDKeyException {
    	return signedData_VerifyJNI(hKey, strContainerName.getBytes(), usage, algOID, signature, data);
    }
    
    /**
     * 导出指定证书
     * 
     * @param strCertName 证书名称
     * @param usage 标识(1:交换密钥,2:签名密钥)
     * @return 返回Base64值
     */
    public byte[] exportCertificate(String strCertName, int usage) throws SDKeyException {
    	return exportCertificateJNI(hKey, strCertName.getBytes(), usage);
    }

    /**
     * 导出公钥
     * 
     * @param strCertName 证书名称
     * @param usage 标识(1:交换密钥,2:签名密钥)
     * @return 导出JDK重写公钥类结构的Base64
     */
    public byte[] exportPubRSA(String strCertName, int usage) throws SDKeyException {
        return exportPubRSAJNI(hKey, strCertName.getBytes(), usage);
    }

    /**
     * 获得卡内密钥列表
     *
     * @return 密钥列表
     */
    public Vector getKeysList() throws SDKeyException{
        // List type 1 means keys and 0 means containers or certificates, per the native getListJNI
        // contract.
        return getListJNI(hKey, 1);
    }

    /**
     * 获得卡内容器列表
     * 
     * @return 容器名数组
     */
    public Vector getCertsList() throws SDKeyException{
        return getListJNI(hKey, 0);
    }

    /**
     * 生成密钥对
     *
     * @param strCertName 证书名称
     * @param usage 标识(1:交换密钥,2:签名密钥)
     * @param bit 密钥长度
     * @return 生成密钥成功返回true, 否则返回false
     */
    public boolean genRSAKey(String strCertName, int usage, int bit) throws SDKeyException {
    	return genRSAKeyJNI(hKey, strCertName.getBytes(), usage, bit);
    }

    /**
     * 删除RSA容器
     *
     * @param strCertName 证书名称
     * @return 删除成功返回TRUE, 否则返回FALSE
     */
    public boolean delContainer(String strCertName) throws SDKeyException{
    	return delContainerJNI(hKey,strCertName.getBytes());
    }

    /**
     * 删除密钥
     * 
     * @param strCertName 证书名称
     * @param usage 标识(1:交换密钥,2:签名密钥)
     * @return 删除成功返回TRUE, 否则返回FALSE
     */
    public boolean delRSAKey(String strCertName, int usage) throws SDKeyException{
    	return delRSAKeyJNI(hKey, strCertName.getBytes(), usage);
    }

    /**
     * 导入证书
     * 
     * @param strCertName 证书名称
     * @param usage 标识(1:交换密钥,2:签名密钥)
     * @param cert 待导入的证书Base64
     * @return 导入成功返回TRUE, 否则返回FALSE
     */
    public boolean importCertificate(String strCertName, int usage, byte[] cert)
            throws SDKeyException{
    	return importCertificateJNI(hKey, strCertName.getBytes(), usage, cert);
    }


    /**
     * 导出当前用户证书ID信息
     *
     * @param lType lType取 0表示取序列号， 1表示取密钥索引， 2表示取签名证书
     * @return 卡应用UID信息, 错误返回NULL
     */
    public String getBJCAKeyParam(int lType) throws SDKeyException {
    	// lType 0 returns the serial number, 1 the key index, 2 the signature certificate; null is
    	// returned on error.
    	return getBJCAKeyParamJNI(hKey, lType);
    }
    
    /**
     * 导入PKCS12文件
     * 
     * @param strCertName 证书名称
     * @param usage 标识(1:交换密钥,2:签名密钥)
     * @param cert 待导入的PKCS12证书
     * @param password 密码
     * @return 导入成功返回TRUE, 否则返回FALSE
     */
    public boolean importP12(String strCertName, int usage, byte[] cert, byte[] password)
            throws SDKeyException {
    	return importP12JNI(hKey, strCertName.getBytes(), usage, cert, password);
    }
    
    /**
     * 对称密钥加索
     *  
     *  算法列表如下(SWJAPI静态常量):
     *  	Digest Abstract Algorithm	ALG_MD2/ALG_MD5/ALG_SHA1/ALG_SM3
     *  	Symmetric Key Algorithm		ALG_DES/ALG_3DES/ALG_SSF33/ALG_AES
     *  	模式列表						ALG_MOD_ECB/ALG_MOD_CBC
     *  
     */
    public byte[] SymEncrypt(int aglOID, int mode, byte[] keyValue,byte[] iv, byte[] theOriginalStr)
            throws SDKeyException {
    	return SymEncryptJNI(hKey, aglOID, mode, keyValue,iv,theOriginalStr);
    }
    
    /**
     * 对称密钥解密
     *
     *  算法列表如下(SWJAPI静态常量):
     *  	Digest Abstract Algorithm	ALG_MD2/ALG_MD5/ALG_SHA1/ALG_SM3
     *  	Symmetric Key Algorithm		ALG_DES/ALG_3DES/ALG_SSF33/ALG_AES
     *  	模式列表						ALG_MOD_ECB/ALG_MOD_CBC
     */
    public byte[] SymDecrypt(int aglOID, int mode, byte[] keyValue, byte[] iv, byte[] theEncryptedStr)
            throws SDKeyException {
    	return SymDecryptJNI(hKey, aglOID, mode, keyValue, iv, theEncryptedStr);
    }
    
    /**
     * 分段初始化对称加密
     *
     *  算法列表如下(SWJAPI静态常量):
     *  	Digest Abstract Algorithm	ALG_MD2/ALG_MD5/ALG_SHA1/ALG_SM3
     *  	Symmetric Key Algorithm		ALG_DES/ALG_3DES/ALG_SSF33/ALG_AES
     *  	模式列表						ALG_MOD_ECB/ALG_MOD_CBC
     */
    public long SymEncryptInit(int aglOID, int mode, int padding, byte [] key, byte [] iv)
            throws SDKeyException {
        return SymEncryptInitJNI(hKey, aglOID, mode, padding, key, iv);
    }

    /**
     * 分段加密
     */
    public byte[] SymEncryptUpdate(int handle, byte[] plain , int plainLen)
            throws SDKeyException {
        return SymEncryptUpdateJNI(hKey, handle, plain, plainLen);
    }

    /**
     * 分段加密结束
     */
    public byte[] SymEncryptFinal(int handle)
            throws SDKeyException {
        return SymEncryptFinalJNI(hKey, handle);
    }

    /**
     * 分段初始化对称解密
     *
     *  算法列表如下(SWJAPI静态常量):
     *  	Digest Abstract Algorithm	ALG_MD2/ALG_MD5/ALG_SHA1/ALG_SM3
     *  	Symmetric Key Algorithm		ALG_DES/ALG_3DES/ALG_SSF33/ALG_AES
     *  	模式列表						ALG_MOD_ECB/ALG_MOD_CBC
     */
    public long SymDecryptInit(int aglOID, int mode, int padding, byte [] key, byte [] iv)
            throws SDKeyException {
        return SymDecryptInitJNI(hKey, aglOID, mode, padding, key, iv);
    }

    /**
     * 分段解密
     */
    public byte[] SymDecryptUpdate(int handle, byte [] cipher, int cipherLen)
            throws SDKeyException {
        return SymDecryptUpdateJNI(hKey, handle, cipher, cipherLen);
    }

    /**
     * 分段解密结束
     */
    public byte[] SymDecryptFinal(int handle)
            throws SDKeyException {
        return SymDecryptFinalJNI(hKey, handle);
    }

    /**
     * 获取ECC密钥签名
     *
     * @param certName 证书名称
     * @param usage 标识(1:交换密钥,2:签名密钥)
     * @param hashValue 待签名的杂凑
     * @return JDK标准的签名值(r和s的DER编码)
     */
    public byte[] EccSign(String certName, int usage, byte[] hashValue) throws SDKeyException {
        return  EccSignJNI(hKey, certName.getBytes(), usage, hashValue);
    }

    /**
     * ECC公钥验签
     *
     * @param certName 证书名称
     * @param usage 标识(1:交换密钥,2:签名密钥)
     * @param hashValue 原文杂凑
     * @param sign JDK标准签名值
     * @return 0：验签成功； -1：验签失败
     */
    public int EccVerify(String certName, int usage, byte[] hashValue, byte[] sign)
            throws SDKeyException {
        return EccVerifyJNI(hKey, certName.getBytes(), usage, hashValue, sign);
    }

    /**
     * ECC公钥加密(C1C2C3)
     *
     * @param certName 证书名称
     * @param usage 标识(1:交换密钥;2:签名密钥)
     * @param plain 待加密数据
     * @return DER编码的(C1C2C3)
     */
    public byte[] EccEncrypt(String certName, int usage, byte[] plain) throws SDKeyException {
        return EccEncryptJNI(hKey , certName.getBytes(), usage, plain);
    }

    /**
     * ECC私钥解密编码(C1C2C3)
     *
     * @param certName 证书名称
     * @param usage 标识(1:交换密钥;2:签名密钥)
     * @param cipher (C1C2C3)的DER编码
     * @return 解密数据
     */
    public byte[] EccDecrypt(String certName, int usage, byte[] cipher) throws SDKeyException {
        return EccDecryptJNI(hKey, certName.getBytes(), usage, cipher);
    }

    /**
     * 外部明文ECC签名
     *
     * @param priKey 明文ECC私钥
     * @param hashValue 待签名杂凑
     * @return JDK标准签名值(r和s的DER编码)
     */
    public byte[] ExtEccSign(byte[] priKey, byte[] hashValue) throws SDKeyException {
        return ExtEccSignJNI(hKey, priKey, hashValue);
    }

    /**
     * 外部明文ECC验签
     *
     * @param pubKey 明文ECC公钥
     * @param hashValue 原始杂凑
     * @param sign JDK标准签名值(r和s的DER编码)
     * @return 0：验签成功，-1：失败
     */
    public int ExtEccVerify(byte[] pubKey, byte[] hashValue, byte[] sign) throws SDKeyException {
        return ExtEccVerifyJNI(hKey, pubKey, hashValue, sign);
    }

    /**
     * 外部明文ECC加密(C1C2C3)
     *
     * @param pubKey 明文公钥
     * @param plain 待加密数据
     * @return DER编码的加密数据(C1C2C3)
     */
    public byte[] ExtEccEncrypt(byte[] pubKey, byte[] plain) throws SDKeyException {
        return ExtEccEncryptJNI(hKey, pubKey, plain);
    }

    /**
     * 私钥ECC解密
     *
     * @param priKey 明文私钥
     * @param cipher DER编码的加密数据(C1C2C3)
     * @return 解密数据
     */
    public byte[] ExtEccDecrypt(byte[] priKey, byte[] cipher) throws SDKeyException {
        return ExtEccDecryptJNI(hKey, priKey, cipher);
    }

    /**
     * ECC密钥对生成（当前只支持256位）
     *
     * @param certName 证书名称
     * @param usage 标识(1:交换密钥;2:签名密钥)
     * @return 生成密钥对的结果
     */
    public int GenEccKeyPair(String certName, int usage) throws SDKeyException {
        // Key size is fixed at 256 bits; callers cannot choose another size.
        return GenEccKeyPairJNI(hKey, certName.getBytes(), usage, 256);
    }

    /**
     * 获得ECC公钥
     *
     * @param certName 证书名称
     * @param usage 标识(1:交换密钥;2:签名密钥)
     * @return JDK标准公钥Base64值
     * @throws SDKeyException
     */
    public byte[] GetEccPublicKey(String certName, int usage) throws  SDKeyException {
        return GetEccPublicKeyJNI(hKey, certName.getBytes(), usage);
    }

    /**
     * 哈希运算
     *
     * @param digestAbstractAlg 摘要算法(见ALG_*)
     * @param data 待计算哈希的数据
     * @return 返回摘要运算结果
     * @throws SDKeyException
     */
    public byte[] Hash(int digestAbstractAlg, byte[] data)
            throws SDKeyException {
        return HashJNI(hKey, digestAbstractAlg, data);
    }

    /**
     * 多包哈希计算预处理API
     *
     * @param digestAbstractAlg 摘要算法(见ALG_*)
     * @return 返回序列号，用于多包哈希计算
     * @throws SDKeyException
     */
    public int HashInit(int digestAbstractAlg)
            throws SDKeyException {
        // The returned id must be passed to HashUpdate and HashFinal on the same handle.
        return HashInitJNI(hKey, digestAbstractAlg);
    }

    /**
     * 多包哈希计算预处理API
     *
     * @param digestAbstractAlg 摘要算法(见ALG_*)
     * @param userID 用户ID
     * @param pubKey 明文公钥
     * @return 返回序列号，用于多包哈希计算
     * @throws SDKeyException
     */
    public int HashInit_ID(int digestAbstractAlg, byte[] pubKey, byte[] userID)
            throws SDKeyException {
        return HashInit_IDJNI(hKey, digestAbstractAlg, pubKey, userID);
    }

    /**
     * 多包哈希计算过程API
     *
     * @param nHashID 由 HashInit产生的序列号
     * @param data 待计算哈希的数据
     * @return 成功返回0,失败返回其他错误码
     * @throws SDKeyException
     */
    public int HashUpdate(int nHashID, byte[] data)
            throws SDKeyException {
        return HashUpdateJNI(hKey, nHashID, data);
    }

    /**
     * 多包哈希计算结果API
     *
     * @param nHashID 由 HashInit产生的序列号
     * @return 返回摘要运算结果
     * @throws SDKeyException
     */
    public byte[] HashFinal(int nHashID)
            throws SDKeyException {
        return HashFinalJNI(hKey, nHashID);
    }

    /**
     * False before a successful OpenCard, after finalizeBjapi, and while a reconnect has not
     * succeeded.
     */
    public boolean getOpenResult(){
        return openResult;
    }

    //////////////////////////        JNI         //////////////////////////
    
    /**
     * 分段初始化对称加密
     */
    private native long SymEncryptInitJNI(long hKey, int aglOID, int mode, int padding, byte [] key, byte [] iv);

    /**
     * 分段加密
     */
    private native byte[] SymEncryptUpdateJNI(long hKey, int handle, byte[] plain , int plainLen);

    /**
     * 分段加密结束
     */
    private native byte[] SymEncryptFinalJNI(long hKey, int handle);

    /**
     * 分段初始化对称解密
     */
    private native long SymDecryptInitJNI(long hKey, int aglOID, int mode, int padding, byte [] key, byte [] iv);

    /**
     * 分段解密
     */
    private native byte[] SymDecryptUpdateJNI(long hKey, int handle, byte [] cipher, int cipherLen);

    /**
     * 分段解密结束
     */
    private native byte[] SymDecryptFinalJNI(long hKey, int handle);

    /**
     * 获取ECC密钥签名
     *
     * @param keyHandle
     * @param conName
     * @param keyuse
     * @param hash
     * @return
     */
    private native byte[] EccSignJNI(long keyHandle, byte[] conName, int keyuse, byte[] hash);

    /**
     * ECC公钥验签
     *
     * @param keyHandle
     * @param conName
     * @param keyuse
     * @param hash
     * @param sign
     * @return
     */
    private native int EccVerifyJNI(long keyHandle, byte[] conName, int keyuse, byte[] hash, byte[] sign);

    /**
     * ECC公钥加密
     *
     * @param keyHandle
     * @param conName
     * @param keyuse
     * @param plain
     * @return
     */
    private native byte[] EccEncryptJNI(long keyHandle, byte[] conName, int keyuse, byte[] plain);

    /**
     * ECC私钥解密
     *
     * @param keyHandle
     * @param conName
     * @param keyuse
     * @param cipher
     * @return
     */
    private native byte[] EccDecryptJNI(long keyHandle, byte[] conName, int keyuse, byte[] cipher);

    /**
     * 外部明文ECC签名
     *
     * @param keyHandle
     * @param prikey
     * @param hash
     * @return
     */
    private native byte[] ExtEccSignJNI(long keyHandle, byte[] prikey, byte[] hash);

    /**
     * 外部明文ECC验签
     *
     * @param keyHandle
     * @param pubkey
     * @param hash
     * @param sign
     * @return
     */
    private native int ExtEccVerifyJNI(long keyHandle, byte[] pubkey, byte[] hash, byte[] sign);

    /**
     * 外部明文ECC加密
     *
     * @param keyHandle
     * @param pubkey
     * @param plain
     * @return
     */
    private native byte[] ExtEccEncryptJNI(long keyHandle, byte[] pubkey, byte[] plain);

    /**
     * 私钥ECC解密
     *
     * @param keyHandle
     * @param prikey
     * @param cipher
     * @return
     */
    private native byte[] ExtEccDecryptJNI(long keyHandle, byte[] prikey, byte[] cipher);

    /**
     * ECC密钥对生成
     *
     * @param keyHandle
     * @param conName
     * @param keyuse
     * @param keySize
     * @return
     */
    private native int GenEccKeyPairJNI(long keyHandle, byte[] conName, int keyuse, int keySize);

    /**
     * 获得ECC公钥
     *
     * @param keyHandle
     * @param conName
     * @param keyuse
     * @return
     */
    private native byte[] GetEccPublicKeyJNI(long keyHandle, byte[] conName, int keyuse);

    /**
     * 哈希
     *
     * @param keyHandle
     * @param algo
     * @param inData
     * @return
     */
    private native byte[] HashJNI(long keyHandle, int algo, byte[] inData);

    /**
     * 哈希预处理
     *
     * @param keyHandle
     * @param algo
     * @return
     */
    private native int HashInitJNI(long keyHandle, int algo);

    /**
     * 哈希预处理
     *
     * @param keyHandle
     * @param algo
     * @param pubkey
     * @param id
     * @return
     */
    private native int HashInit_IDJNI(long keyHandle, int algo, byte[] pubkey, byte[] id);

    /**
     * 哈希计算
     *
     * @param keyHandle
     * @param ctx
     * @param inData
     * @return
     */
    private native int HashUpdateJNI(long keyHandle, int ctx, byte[] inData);

    /**
     * 哈希结果
     *
     * @param keyHandle
     * @param ctx
     * @return
     */
    private native byte[] HashFinalJNI(long keyHandle, int ctx);

    /**
     * @Description: 对称密钥加索
     * @return
     *      DER编码的数据
     *
     *  算法列表如下(SWJAPI静态常量):
     *  	Digest Abstract Algorithm	ALG_MD2/ALG_MD5/ALG_SHA1/ALG_SM3
     *  	Symmetric Key Algorithm		ALG_DES/ALG_3DES/ALG_SSF33/ALG_AES
     *  	模式列表						ALG_MOD_ECB/ALG_MOD_CBC
     */
    private native byte[] SymEncryptJNI(long keyHandle, int aglOID, int mode, byte[] keyValue,byte[] iv, byte[] theOriginalStr);

    /**
     * @Description: 对称密钥解密
     * @param
     *  aglOID
     *      默认视为3DES
     *  keyValue
     *      对称密钥不是Base64
     *  theEncryptedStr
     *      密文不是Base64
     * @return
     *      解密后的数据
     *  算法列表如下(SWJAPI静态常量):
     *  	Digest Abstract Algorithm	ALG_MD2/ALG_MD5/ALG_SHA1/ALG_SM3
     *  	Symmetric Key Algorithm		ALG_DES/ALG_3DES/ALG_SSF33/ALG_AES
     *  	模式列表						ALG_MOD_ECB/ALG_MOD_CBC
     */
    private native byte[] SymDecryptJNI(long keyHandle, int aglOID, int mode, byte[] keyValue, byte[] iv,byte[] theEncryptedStr);
    
    /**
     * @Description: 设置包名
     * @param
     *  packageName 包名
     * @return
     *
     */
    private native static long SetPackageName(byte[] packageName);
    
    /**
     * @Description: 打开服务端
     * @param
     * @return
     *      硬件资源句柄
     */
    private native long OpenCard();

    /**
     * @Description: 关闭服务端
     * @param
     *      hKey：硬件资源句柄
     * @return
     *      true - 关闭成功 ；  false - 关闭失败
     */
    private native boolean closeCard(long hKey);
    
    
    /**
     * 原始更改用户PIN
     */
    private native long changeUserPinJNI(long keyHandle,byte[] bOldPin,byte[] newOldPin);
    
    /**
     * 原始更改管理员PIN
     */
    private native long changeAdminPinJNI(long keyHandle,byte[] bOldPin,byte[] newOldPin);
    
    /**
     * 管理员/用户口令重试次数为零的情况下的远程解锁
     */
    private native long unLockUserPassJNI(long keyHandle,byte[] bAdminPin,byte[] userPin);
    
    /**
     * @Description: 登陆远程密钥
     * @param
     *     type:0用户口令登陆，1管理口令登陆
     *	   Pin 用户单位上传的 pin
     * @return
     *      1 - 登陆成功
     */
    private native int loginJNI(long keyHandle, int type, byte[] Pin);
    /**
     * 退出登陆
     * @return
     */
    private native int logoutJNI(long keyHandle);
    

    /**
     * @Description: 获取硬件密钥server端生成的随机数
     * @param
     *     length    待生成随机数的长度
     * @return
     *      随机数的字节数组
     */
    private native byte[] getRandomJNI(long keyHandle,int length);

    /**
     * @Description: 私钥解密
     * @param
     *     Name    PKI应用程序接口，对公钥、私钥，公钥证书中的密钥进行处理
     *     Usage    标识(1:交换密钥,2:签名密钥)
     * @return
     *     应用成功返回解密后数据的base64值。
     */
    private native byte[] priKeyDecJNI(long keyHandle,byte[] strCertName, int usage, byte[] inEncSK);

    /**
     * @Description: 公钥加密
     * @param
     *     strCertName    PKI应用程序接口，对公钥、私钥，公钥证书中的密钥进行处理
     *     usage    标识(1:交换密钥,2:签名密钥)
     *     data    要加密的数据
     * @return
     *     返回EnvelopedData（根据JDK1.5标准）
  	 *		注：此函数非JDK1.5标准函数
     */
    private native byte[] pubKeyEncJNI(long keyHandle,byte[] strCertName, int usage, byte[] data);

    /**
     * @Description: P1证书签名
     * @param
     *     containerName    签名证书容器别名
     *     usage    标识(1:交换密钥,2:签名密钥)
     *     algOID    签名算法
     *     madeData    待签名的明文
     * @return
     *     签名成功返回签名后数据的base64值
     */
    private native byte[] SignedData_SignJNI(long keyHandle,byte[] strContainerName, int usage, int algOID, byte[] madeData);

    /**
     * @Description: P1验证证书
     * @param
     *     containerName    签名证书别名
     *     usage    标识(1:交换密钥,2:签名密钥)
     *     algOID    签名算法
     *     signature    PKCS7格式签名字符串
     *     data    待验签的数据
	 *		注：此函数的入参:signature和data不是base64值
     * @return
     *     验签成功返回true，否则返回false
     */
    private native boolean signedData_VerifyJNI(long keyHandle,byte[] strContainerName, int usage, int algOID,  byte[] signature, byte[] data);
   
    /**
     * @Description: 导出指定证书
     * @param
     *     strCertName    证书名（注：要小写）
     *     usage    标识(1:交换密钥,2:签名密钥)
     * @return
     *     返回base64值
     */
    private native byte[] exportCertificateJNI(long keyHandle,byte[] strCertName, int usage);

    /**
     * @Description: 导出公钥
     * @param
     *     strCertName    证书名（注：要小写）
     *     usage    标识(1:交换密钥,2:签名密钥)
     * @return
     *      JDK重写公钥类结构
     */
    private native byte[] exportPubRSAJNI(long keyHandle,byte[] strCertName, int usage);

    /**
     * @Description: 获取列表
     * @param
     *     lType    取类型：0证书列表，1密钥列表
     * @return
     *     名称数组
     */
    private native Vector getListJNI(long keyHandle,int lType);

    /**
     * @Description: 生成密钥对
     * @param
     *     strCertName    证书名
     *     usage    密钥生成的类型：1表示AT_KEYEXCHANGE; 2表示AT_SIGNATURE
     *     bit    密钥长度
     * @return
     *    生成密钥成功返回true, 否则返回false
     */
    private native boolean genRSAKeyJNI(long keyHandle,byte[] strCertName, int usage, int bit);

    /**
     * @Description: 删除远程卡RSA容器
     * @param
     *     strCertName    证书名
     * @return
     *    删除成功返回TRUE, 否则返回FALSE
     */
    private native boolean delContainerJNI(long keyHandle,byte[] strCertName);

    /**
     * @Description: 删除密钥
     * @param
     *     strCertName    证书名
     *     lFlage    标识(1:交换密钥,2:签名密钥)
     * @return
     *    删除成功返回TRUE, 否则返回FALSE
     */
    private native boolean delRSAKeyJNI(long keyHandle,byte[] strCertName, int lFlage);

    /**
     * @Description: 导入证书
     * @param
     *     strCertName    证书名
     *     usage    标识(1:交换密钥,2:签名密钥 )
     *     b64Cert    待导入的证书Base64
     * @return
     *    导入成功返回TRUE, 否则返回FALSE
     */
    private native boolean importCertificateJNI(long keyHandle,byte[] strCertName, int usage, byte[] b64Cert);


    /**
     * @Description: 导出当前用户证书ID信息
     * @param
     *     lType    lType取 0表示取序列号， 1表示取密钥索引， 2表示取证书
     * @return
     *    卡应用UID信息, 错误返回NULL
     */
	private native String getBJCAKeyParamJNI(long keyHandle,int lType);
    
    
    /**
     * @Description: 导入PKCS12文件
     * @param
     *     strCertName    证书名
     *     usage    标识(1:交换密钥,2:签名密钥 )
     *     cert    待导入的PKCS12证书
     *     password  密码
     * @return
     *    导入成功返回TRUE, 否则返回FALSE
     */
    private native boolean importP12JNI(long keyHandle, byte[] strCertName, int usage, byte[] cert, byte[] password);
}
