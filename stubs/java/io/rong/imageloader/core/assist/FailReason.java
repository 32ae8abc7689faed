package io.rong.imageloader.core.assist;

/** Stand-in for the image loader's failure reason. */
public class FailReason {
    private final Throwable cause;

    /**
     * Takes only the cause, while the library's constructor also takes a fail type.
     */
    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
