/*
 * Application logic for the launcher process. On creation it publishes itself and its application
 * through static accessors, parses configuration from assets/config.xml, then initializes global
 * settings, launcher policy, launcher state and a crash handler, in that order. The static
 * accessors return null until onCreate has run.
 */
package com.selvirix.application;

import android.annotation.SuppressLint;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.crash.LauncherCrashHandler;
import com.selvirix.entity.InodeConfig;
import com.selvirix.launcher3.LauncherAppState;
import com.selvirix.launcher3.LauncherPolicySetting;
import com.selvirix.maintain.xml.CustomConfigXmlHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

@SuppressLint("NewApi")
public class LauncherApplicationLogic extends BaseApplicationLogic {
    public static BaseApplication getApplicationInstance() {
        return launcherApplicationInstance;
    }

    public static LauncherApplicationLogic getInstance() {
        return instance;
    }

    private static BaseApplication launcherApplicationInstance;

    private static LauncherApplicationLogic instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate; code calling the static accessors earlier gets
        // null.
        launcherApplicationInstance = mApplication;
        instance = this;
        //解析assets/config.xml读取配置
        inodeConfig = readInodeConfigXml();

        GlobalSetting.init(mApplication);

        Logger.writeLog("desktop", 4, "inode launcher process application");
        LauncherPolicySetting.init(mApplication);

        // The context must be set before the first LauncherAppState.getInstance call below.
        LauncherAppState.setApplicationContext(mApplication);

        // Load the application to make sure that everything is
        // initialized
        LauncherAppState.getInstance();

        // The crash handler is set up last, after every other initialization step here.
        LauncherCrashHandler crashHandler = LauncherCrashHandler.getInstance();
        crashHandler.init(mApplication);
    }

    /**
     * 解析assets/config.xml读取配置
     */
    @SuppressLint("NewApi")
    private InodeConfig readInodeConfigXml() {
        // Reads the config as a class-loader resource at the path "assets/config.xml", and
        // getResourceAsStream returns null if no such entry exists.
        InputStream file = mApplication.getClass().getClassLoader().getResourceAsStream("assets/config.xml");
        CustomConfigXmlHandler contentHandler = new CustomConfigXmlHandler();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            parser.parse(file, contentHandler);
            file.close();
        } catch (Exception e) {
            // Any failure, including a null stream from a missing resource, is saved to the error
            // file and ends parsing; the handler's config is still returned with whatever was read
            // before the failure.
            CommonUtils.saveExceptionToFile("error", e);
        }
        return contentHandler.getInodeConfig();
    }

    public InodeConfig getInodeConfig() {
        return inodeConfig;
    }


    /**
     * Starts as InodeConfig's static instance and is replaced in onCreate by the config parsed
     * from assets.
     */
    private InodeConfig inodeConfig = InodeConfig.getInodeConfig();
}
