package com.selvirix.application;

import android.app.Application;
import android.text.TextUtils;

import com.selvirix.common.ProcessUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Application that runs, in each process, the logic registered for that process' name.
 */
public abstract class BaseApplication extends Application {

    /**
     * Each entry is {processName, priority, logic class}, kept sorted by falling priority.
     */
    private final List<Object[]> registered = new ArrayList<Object[]>();

    private final List<BaseApplicationLogic> logics = new ArrayList<BaseApplicationLogic>();

    /** Registers, through registerApplicationLogic, the logic each process runs. */
    protected abstract void initializeLogic();

    /** Logics of one process are created in falling priority. */
    public void registerApplicationLogic(String processName, int priority,
                                         Class<? extends BaseApplicationLogic> logicClass) {
        int i = 0;
        // Using >= puts a new entry after those of equal priority, so equal priorities run in
        // registration order; e.g. 5, 3 and then another 3 puts the new 3 last.
        while (i < registered.size() && (Integer) registered.get(i)[1] >= priority) {
            i++;
        }
        registered.add(i, new Object[]{processName, priority, logicClass});
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initializeLogic();
        // A null name, when cmdline can't be read, matches only entries registered with a null
        // name.
        String processName = ProcessUtil.getProcessName(ProcessUtil.getMyProcessId());
        for (Object[] entry : registered) {
            if (!TextUtils.equals((String) entry[0], processName)) {
                continue;
            }
            BaseApplicationLogic logic;
            try {
                // A logic class needs a public no-argument constructor; failing to create one
                // aborts start-up.
                logic = ((Class<? extends BaseApplicationLogic>) entry[2]).newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + entry[2], e);
            }
            // Set before onCreate so that the logic can use the application there.
            logic.mApplication = this;
            logics.add(logic);
            logic.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        // Logics end in the order they started. Android calls onTerminate only in emulated process
        // environments.
        for (BaseApplicationLogic logic : logics) {
            logic.onTerminate();
        }
        super.onTerminate();
    }
}
