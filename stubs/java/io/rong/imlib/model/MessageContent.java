package io.rong.imlib.model;

import java.io.Serializable;

/** Stand-in for the IM library's message content base. */
public abstract class MessageContent implements Serializable {
    private boolean destruct;
    private long destructTime;

    public boolean isDestruct() {
        return destruct;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    public long getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }
}
