/*
 * Forwards each remote-control callback to one replaceable listener, held by a single lazily
 * created instance. Each callback checks the listener for null first. Events that arrive before a
 * listener is set, or after it is set to null, are dropped without error.
 */
package io.rong.wrapper;

public class RongRemoteControlProxy implements IRongRemoteControlListener {
    private static final String TAG = RongRemoteControlProxy.class.getName();

    private static RongRemoteControlProxy mInstance;
    private IRongRemoteControlListener mListener;

    private RongRemoteControlProxy() {

    }

    /**
     * Synchronized so that two concurrent first calls cannot create two instances; every later
     * call returns the same object.
     */
    public synchronized static RongRemoteControlProxy getInstance() {
        if (mInstance == null)    mInstance = new RongRemoteControlProxy();

        return mInstance;
    }

    /**
     * Replaces any earlier listener, since only one listener receives events; passing null stops
     * forwarding.
     */
    public void setRemoteControlListener(IRongRemoteControlListener listener) {
        mListener = listener;
    }

    @Override
    public void onRemoteControlOutgoing(RongRemoteControlSession session) {
        if (mListener != null)
            mListener.onRemoteControlOutgoing(session);
    }

    @Override
    public void onRemoteControlConnected(RongRemoteControlSession session) {
        if (mListener != null)
            mListener.onRemoteControlConnected(session);
    }

    @Override
    public void onRemoteControlDisconnected(RongRemoteControlSession session, RongRemoteControlCommon.DisconnectedReason reason) {
        if (mListener != null)
            mListener.onRemoteControlDisconnected(session, reason);
    }


    @Override
    public void onRemoteControlledRinging(String s) {
        if (mListener != null)
            mListener.onRemoteControlledRinging(s);
    }

    @Override
    public void onRemoteControlAccept(RongRemoteControlSession session) {
        if (mListener != null)
            mListener.onRemoteControlAccept(session);
    }

    @Override
    public void onError(RongRemoteControlCommon.ErrorCode errorCode) {
        if (mListener != null)
            mListener.onError(errorCode);
    }
}
