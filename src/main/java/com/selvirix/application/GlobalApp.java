/*
 * Application class that chooses which logic object runs in the current process and offers
 * shortcuts to state held by MainApplicationLogic. initializeLogic compares the current process
 * name with the launcher process name: a match registers LauncherApplicationLogic, and any other
 * process registers MainApplicationLogic.
 */
package com.selvirix.application;

import com.selvirix.common.CommonConstant;
import com.selvirix.common.ProcessUtil;
import com.selvirix.entity.DeviceBasics;
import com.selvirix.entity.InodeConfig;
import com.selvirix.mdm.process.MdmProcess;
import com.selvirix.message.process.MessageProcess;
import com.selvirix.portal.process.PortalProcess;

public class GlobalApp extends BaseApplication {

    @Override
    protected void initializeLogic() {
        // The process name is fetched again for registration, so the name registered is the same
        // one just compared.
        if (CommonConstant.LAUNCHER_PROCESS_NAME.equals(ProcessUtil.getProcessName(ProcessUtil.getMyProcessId()))) {
            this.registerApplicationLogic(ProcessUtil.getProcessName(ProcessUtil.getMyProcessId()),
                    0, LauncherApplicationLogic.class);
        } else {
            this.registerApplicationLogic(ProcessUtil.getProcessName(ProcessUtil.getMyProcessId()),
                    0, MainApplicationLogic.class);
        }
    }

    /** The older form of the calls below: each reaches what MainApplicationLogic holds. */
    public static GlobalApp getInstance() {
        // The cast throws ClassCastException if the stored application instance is not a
        // GlobalApp.
        return (GlobalApp) MainApplicationLogic.getApplicationInstance();
    }

    public InodeConfig getInodeConfig() {
        // Goes straight to InodeConfig's static accessor instead of through MainApplicationLogic,
        // unlike the getters below.
        return InodeConfig.getInodeConfig();
    }

    public MdmProcess getMdmProcess() {
        return MainApplicationLogic.getInstance().getMdmProcess();
    }

    public PortalProcess getPortalProcess() {
        return MainApplicationLogic.getInstance().getPortalProcess();
    }

    public MessageProcess getMessageProcess() {
        return MainApplicationLogic.getInstance().getMessageProcess();
    }

    public DeviceBasics getDeviceBasics() {
        return MainApplicationLogic.getInstance().getDeviceBasics();
    }

    /**
     * Declared native, so its body must come from a loaded native library; calling it without one
     * throws UnsatisfiedLinkError.
     */
    native static int uninstall_init(String topPath, String clientPath);
}
