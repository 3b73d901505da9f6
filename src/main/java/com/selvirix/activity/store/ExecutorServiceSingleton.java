package com.selvirix.activity.store;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName: ExecutorServiceSingleton
 * @Function: make ExecutorService single in the whole application 
 */

public class ExecutorServiceSingleton {

    // The ExecutorService of the whole application 
    private static ExecutorService executorService = null;
        
    
    //disable the default constructor
    private ExecutorServiceSingleton(){ }
        

    // Obtain the ExecutorService of the whole application, recreating it if shut down
    public static ExecutorService getInstance() {
        if (executorService == null) {
            // Three worker threads are shared by the whole app, so at most three tasks run at
            // once.
            executorService = Executors.newFixedThreadPool(3);
        } 
        // A pool that has been shut down rejects new tasks, so a new one is made in its place.
        if(executorService.isShutdown()){
            executorService = null;
            executorService = Executors.newFixedThreadPool(3);
        }
        return executorService;
    }
}
