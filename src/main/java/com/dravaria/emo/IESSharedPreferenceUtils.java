/*
 * Keeps the policy configuration in an encrypted file in the app's cache directory and loads it
 * back. To save, it takes the policy XML from PolicyXmlMakerForSave, encrypts it through
 * PolicyOperate and overwrites the file. To query, it reads the whole file, decrypts it and runs
 * the XML through a SAX parser with a PolicyXmlHandlerForQuery. If the parse throws nothing, it
 * sets PolicyConfig's not-null tag to 1, and PolicyConfig's getters check that tag before asking
 * for another load. The read and write paths build the same path from the package name of
 * IESSDK.getContext(), so that context must be ready before either is called.
 */
package com.dravaria.emo;

import android.annotation.SuppressLint;

import com.dravaria.IESSDK;
import com.dravaria.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

class IESSharedPreferenceUtils {
    /**
     * The read and write paths share this single name, so renaming it leaves any earlier saved
     * policy unread.
     */
    private static final String FILE_NAME = "encryptedPolicyConfig.config";

    public static final String TEXTCOPY = "textCopy";
    public static final String SCREENSHOT = "screenShot";
    public static final String IS_USE_ROOT_CONF = "isUseRootConf";
    public static final String CHECK_APP_PROOF = "checkAppProof";
    public static final String CERTKEY = "certKey";
    public static final String BOX_KEYCHAIN = "BoxKeyChain";
    public static final String CURRENT_INDEX = "CurrentIndex";
    public static final String ASSEMBLE_EMO = "assembleEmo";
    public static final String EMOIP = "emoIp";
    public static final String PORT = "port";
    public static final String TYPE = "type";
    public static final String OUNAME = "OUName";
    public static final String USERNAME = "username";

    /**
     * 从本地文件中获取策略参数供查询
     */
    static void queryPolicyFromLocalFile() {
        // 解密
        String encrptContent = transLocalFileToString();
        // Starts empty, so a missing file (null) or an empty file ("") skips both decryption and
        // parsing.
        String decrptContent = "";
        if(encrptContent != null && !encrptContent.equals("")) {
            decrptContent = PolicyOperate.getDecrptContentByKey(encrptContent);
        }

        // Parses only when decryption gave text; otherwise PolicyConfig is left as it is and its
        // tag stays 0, so the next lazy getter tries the load again.
        if(decrptContent != null && !"".equals(decrptContent)) {
            //创建Handler处理器
            PolicyXmlHandlerForQuery policyXmlHandler = new PolicyXmlHandlerForQuery();
            //引用SAXParserFactory解析工厂
            SAXParserFactory factory=SAXParserFactory.newInstance();
            //创建输入源
            InputSource xmlStream=new InputSource();
            //将解密后的字符串读进输入源
            StringReader str = new StringReader(decrptContent);
            // The decrypted XML is parsed straight from memory; the plain text is never written to
            // disk.
            xmlStream.setCharacterStream(str);
            try {
                //创建一个解析器
                SAXParser saxParser=factory.newSAXParser();
                //用处理器解析xml内容
                saxParser.parse(xmlStream,policyXmlHandler);
                // 置个标记，需要将存储在本地文件中的对象都放到PolicyConfig中
                PolicyConfig.setNotNullTag(1);
            } catch (Exception e) {
                // A parse failure is logged and swallowed before the tag is set, so a later
                // PolicyConfig getter will retry the load.
                Logger.saveExceptionToFile(e);
            }
        }
    }

    /**
     * 将策略内容加密后写入本地文件
     */
    static void insertPolicyToLocalFile() {
        // 加密
        String content = PolicyXmlMakerForSave.getPolicyContent();
        // Only this encrypted text reaches the file; the plain policy XML is never stored.
        String encrptContent = PolicyOperate.getEncrptContentByKey(content);
        // 写入文件
        transStringToLocalFile(encrptContent);
    }

    /**
     * 从本地文件中读取字符串
     */
    @SuppressLint("SdCardPath")
    static String transLocalFileToString(){
        // Resolves to /data/data/<package>/cache/encryptedPolicyConfig.config, which must match
        // the path built in transStringToLocalFile.
        String filePath = "/data/data/" + IESSDK.getContext().getPackageName().toString() + "/cache" + File.separator
                + IESSharedPreferenceUtils.FILE_NAME;
        String res = "";
        RandomAccessFile raf = null;
        try {
            File file = new File(filePath);
            // A missing file gives null, while an existing empty file gives "", and callers treat
            // both as "no policy".
            if (!file.exists()) { // 文件不存在时，直接返回null。
                res = null;
            } else {
                raf = new RandomAccessFile(file, "rwd");
                //得到文件长度
                long length = file.length();
                // The whole file is read into one array sized to its length, narrowed to int.
                int fileLength = (int) length;
                byte[] bytes = new byte[fileLength];
                raf.read(bytes);
                //把字节数组中所有字节数据转成String, 一个字符串
                res = new String(bytes,0,fileLength);
                raf.close();
            }
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
        // If opening or reading throws, res keeps its value at that point, usually "", so the
        // query path skips parsing.
        return res;
    }

    /**
     * 将String写入本地文件的核心方法
     * @param config 需要写入的String对象
     */
    @SuppressLint("SdCardPath")
    static void transStringToLocalFile(String config) {
        String filePath = "/data/data/" + IESSDK.getContext().getPackageName().toString() + "/cache" + File.separator
                + IESSharedPreferenceUtils.FILE_NAME;
        try {
            File file = new File(filePath);
            // RandomAccessFile does not truncate, so the old file is deleted first; otherwise a
            // shorter new ciphertext would leave the tail of a longer old one behind.
            if(file.exists()) {
                file.delete();
            }
            boolean res = file.createNewFile();
            System.out.println("\u521b\u5efa\u672c\u5730\u6587\u4ef6\u662f\u5426\u6210\u529f\uff1a" + res);
            System.out.println("\u5185\u5bb9" + config);

            // The "rwd" mode makes each write reach storage synchronously before close.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.write(config.getBytes());
            raf.close();
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
    }
}
