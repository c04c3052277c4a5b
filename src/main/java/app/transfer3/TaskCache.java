/*
 * Holds download tasks in a process-wide map keyed by task id for later lookup.
 */
package app.transfer3;

import app.model.DownloadBody;

import java.util.HashMap;
import java.util.Map;

public class TaskCache {
    private static Map<String, DownloadBody> tasks = new HashMap<>();

    public static DownloadBody getTask(String id) {
        return tasks.get(id);
    }

    /**
     * A null or empty id is ignored, and a repeated id replaces the earlier body.
     */
    public static void putTask(DownloadBody downloadBody) {
        if (downloadBody.getId() != null && !downloadBody.getId().equals("")) {
            tasks.put(downloadBody.getId(), downloadBody);
        }
    }
}
