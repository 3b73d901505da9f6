package com.selvirix.application;

import com.selvirix.common.CommonConstant;
import com.selvirix.common.ProcessUtil;

/**
 * Picks the application logic by the name of the current process, so each process runs its own
 * startup path.
 */
public class GlobalApp extends BaseApplication {

    @Override
    protected void initializeLogic() {
        // Only the launcher process gets the launcher logic; every other process gets the main
        // logic.
        if (CommonConstant.LAUNCHER_PROCESS_NAME.equals(ProcessUtil.getProcessName(ProcessUtil.getMyProcessId()))) {
            this.registerApplicationLogic(ProcessUtil.getProcessName(ProcessUtil.getMyProcessId()),
                    0, LauncherApplicationLogic.class);
        } else {
            this.registerApplicationLogic(ProcessUtil.getProcessName(ProcessUtil.getMyProcessId()),
                    0, MainApplicationLogic.class);
        }
    }

    native static int uninstall_init(String topPath, String clientPath);
}
