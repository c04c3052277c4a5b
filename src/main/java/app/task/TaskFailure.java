package app.task;

import notify.DefaultNotifyDealer;

/**
 * A download that failed before any data arrived: kind is 1 for a network failure, else the HTTP
 * status code; name carries the message.
 */
public class TaskFailure extends DefaultNotifyDealer {

    private int kind;

    private String name;

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setName(String name) {
        this.name = name;
    }
}
