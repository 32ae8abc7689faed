package io.rong.imlib.model;

/** Stand-in for the IM library's message content base. */
public abstract class MessageContent {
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
