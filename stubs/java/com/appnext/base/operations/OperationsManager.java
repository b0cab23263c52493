// Stand-in for the AppNext SDK: runs the SDK's operations; the stand-in starts none,
// so cancelling has nothing to stop.
package com.appnext.base.operations;

import com.appnext.base.data.model.TaskConfig;

public class OperationsManager {
    private static final OperationsManager INSTANCE = new OperationsManager();

    private OperationsManager() {
    }

    public static OperationsManager getInstance() {
        return INSTANCE;
    }

    public void cancelOperation(String key, TaskConfig config, Object extra, Object callback) {
    }
}
