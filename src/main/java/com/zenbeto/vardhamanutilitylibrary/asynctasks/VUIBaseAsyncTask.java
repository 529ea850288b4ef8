package com.zenbeto.vardhamanutilitylibrary.asynctasks;

import org.json.JSONObject;

public interface VUIBaseAsyncTask {
    /**
     * task_id tells one implementer which of several tasks finished.
     */
    void onTaskCompleted(int task_id, JSONObject jsnobj);
}
