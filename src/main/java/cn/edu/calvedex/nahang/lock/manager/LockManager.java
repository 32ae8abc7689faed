package cn.edu.calvedex.nahang.lock.manager;

/**
 * Holds the state of the screen lock.
 */
public class LockManager {
    private static final LockManager INSTANCE = new LockManager();
    private int lockState;

    public static LockManager getInstance() {
        return INSTANCE;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }
}
