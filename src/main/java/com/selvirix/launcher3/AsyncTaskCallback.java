/*
 * Single-method callback that receives an AppsCustomizeAsyncTask together with its
 * AsyncTaskPageData.
 */
package com.selvirix.launcher3;

interface AsyncTaskCallback {
    void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data);
}
