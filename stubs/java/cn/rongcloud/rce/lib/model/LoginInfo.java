package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's login failure details. */
public class LoginInfo {
    private final long retryCount;
    private final long unlockExpiredTime;

    public LoginInfo(long retryCount, long unlockExpiredTime) {
        this.retryCount = retryCount;
        this.unlockExpiredTime = unlockExpiredTime;
    }

    /** Wrong passwords still allowed before the account is locked. */
    public long getRetryCount() {
        return retryCount;
    }

    /** Milliseconds until a locked account opens again. */
    public long getUnlockExpiredTime() {
        return unlockExpiredTime;
    }
}
