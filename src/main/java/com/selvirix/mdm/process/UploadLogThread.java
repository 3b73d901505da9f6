/*
 * Uploads one log file to a server as a multipart/form-data POST and retries on failure. run calls
 * uploadLogFile up to three times and stops at the first attempt that reports success. Each
 * attempt builds the target from a base URL chosen by the online auth type, the given path and the
 * device ID, then streams the file. An attempt counts as a success only when the server answers
 * HTTP 200 with JSON status "0".
 */
package com.selvirix.mdm.process;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AuthType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

public class UploadLogThread extends Thread {
    private File file;

    private String url;

    public UploadLogThread(File file, String url) {
        this.file = file;
        this.url = url;
    }

    @Override
    public void run() {
        // Attempts are numbered 0 to 2 in the failure log, so a log line reading "[2]" means all
        // three tries failed.
        for (int i = 0; i < 3; i++) {
            boolean suc = uploadLogFile(file, url);
            if (suc) {
                break;
            }
            Logger.writeLog("inode", 2, "[" + i + "]" + "Upload log failed, try again");
        }
        // Thread.run with no Runnable target does nothing, and this thread is built without one.
        super.run();
    }

    private boolean uploadLogFile(File file, String url) {
        boolean suc = false;
        if (!file.exists()) {
            Logger.writeLog("inode", 2, "[logfile] file is not exist");
            return suc;
        }
        String deviceID = FuncUtils.getDeviceId();
        Logger.writeLog("inode", 2, "[logfile] deviceID is " + deviceID);
        // When no auth type is online (AuthType.NONE), the outer APK base replaces the inner one.
        // The path and the deviceID query are the same either way.
        String server = DBInodeParam.getApkInnerUrl() + url + "?deviceID=" + deviceID;
        if(FuncUtils.getOnlineAuthType().equals(AuthType.NONE)){
        	server = DBInodeParam.getApkOutterUrl() + url + "?deviceID=" + deviceID;
        }
        Logger.writeLog("inode", 2, "[logfile] server is " + server);
        String boundary = UUID.randomUUID().toString();
        String fileName = file.getName();
        String CONTENT_TYPE = "multipart/form-data";
        String  PREFIX  = "--";
        String  LINE_END= "\r\n";
        String status = "";
        try {
            URL fileurl = new URL(server);
            HttpURLConnection conn = FuncUtils.getUrlConnection(fileurl);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("mimeType", "application/zip");
            conn.setRequestProperty("deviceID", deviceID);
            conn.setRequestProperty("Content-Type", CONTENT_TYPE
                    + ";boundary=" + boundary);
            // 开始上传
            conn.connect();
            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            StringBuffer sb = new StringBuffer();
            // The part header is "--" + boundary + CRLF, then the Content-Disposition line naming
            // the field "file" with the file's own name, then the Content-Type line, then a blank
            // line that separates the headers from the file bytes.
            sb.append(PREFIX);
            sb.append(boundary);
            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + LINE_END);
            sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
            sb.append(LINE_END);
            out.write(sb.toString().getBytes());
            FileInputStream fileInputStream = new FileInputStream(file);
            int numReadByte = 0;
            byte[] bytes = new byte[1024];
            while ((numReadByte = fileInputStream.read(bytes, 0, 1024)) > 0) {
                out.write(bytes, 0, numReadByte);
            }
            out.write(LINE_END.getBytes());
            // The closing delimiter is "--" + boundary + "--" + CRLF. The CRLF written just before
            // ends the file bytes, and this delimiter ends the single part.
            byte[] end_data = (PREFIX + boundary + PREFIX + LINE_END).getBytes();
            out.write(end_data);
            out.flush();
            out.close();
            if (conn.getResponseCode() == 200) {
                fileInputStream.close();
                InputStream in = conn.getInputStream();
                StringBuffer out1 = new StringBuffer();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) != -1;) {
                    out1.append(new String(b, 0, n));
                }
                Logger.writeLog("inode", 2, out1.toString());
                // A body that is not JSON, or one without a "status" key, throws here. The catch
                // below saves it and status stays empty, so the attempt fails.
                JSONObject jsonObject = new JSONObject(out1.toString());
                status = jsonObject.getString("status");
                String errCode = null;
                if("1".equals(status)){
                	errCode = jsonObject.getString("errorCode");
                	String errMessage = jsonObject.getString("errorMessage");
                	Logger.writeLog("inode", 1, "errCode:"+errCode+" "+errMessage);
                }
                in.close();
            } else {
                fileInputStream.close();
                suc = false;
                Logger.writeLog("inode", 2, "[logfile] Log file upload failed. ");
                Logger.writeLog("inode", 2, "[logfile] HTTP Response Code is " + conn.getResponseCode());
                return suc;
            }
        } catch (Exception e) {
        	CommonUtils.saveExceptionToFile("error",e);
        }
        // Only status "0" marks success. "1", any other value, or the empty default left by an
        // exception returns false and lets run retry.
        if("0".equals(status)){
        	suc = true;
        }
        return suc;
    }
    
}
