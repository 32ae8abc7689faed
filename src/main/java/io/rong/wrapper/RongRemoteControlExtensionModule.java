/*
 * Plugs remote-control support into the IM library's extension hooks. On creation it gets the
 * RongRemoteControlClient instance and initialises it with the context. It then hands every
 * received message to that client, and it reports seven remote-control message classes for
 * registration. The connect, login, logout and destroy hooks do nothing. onCreate must run before
 * onReceiveMessage, because the client field is assigned only there.
 */
package io.rong.wrapper;

import android.content.Context;

import io.rong.imlib.IMLibExtensionModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RemoteControlAcceptMessage;
import io.rong.message.RemoteControlCofigMessage;
import io.rong.message.RemoteControlHangupMessage;
import io.rong.message.RemoteControlInviteMessage;
import io.rong.message.RemoteControlRequestMessage;
import io.rong.message.RemoteControlRingingMessage;
import io.rong.message.RemoteControlSummaryMessage;

import java.util.ArrayList;
import java.util.List;

public class RongRemoteControlExtensionModule implements IMLibExtensionModule {
    private RongRemoteControlClient remoteControlClient;

    @Override
    public void onCreate(Context context, String userId) {
        remoteControlClient = RongRemoteControlClient.getInstance();
        remoteControlClient.init(context);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

    }

    /**
     * Forwards each message to the client whatever its content type, passing the left count,
     * package flag and entrance id through unchanged, and returns true in every case.
     */
    @Override
    public boolean onReceiveMessage(Message message, int left, boolean hasPackage, int entranceId) {
        remoteControlClient.handleMessage(message, left, hasPackage, entranceId);
        return true;
    }

    @Override
    public void onLogin(String appKey, String userId) {

    }

    @Override
    public void onLogout() {

    }

    /**
     * Builds a new list on each call, so a caller can change the returned list without affecting
     * later calls.
     */
    @Override
    public List<Class<? extends MessageContent>> getMessageContentList() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RemoteControlAcceptMessage.class);
        list.add(RemoteControlHangupMessage.class);
        list.add(RemoteControlRequestMessage.class);
        list.add(RemoteControlRingingMessage.class);
        list.add(RemoteControlSummaryMessage.class);
        list.add(RemoteControlInviteMessage.class);
        list.add(RemoteControlCofigMessage.class);
        return list;
    }

    /**
     * Returns the same seven classes, in the same order, as getMessageContentList, but as a
     * separate new list.
     */
    @Override
    public List<Class<? extends MessageContent>> getCmdMessageContentList() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RemoteControlAcceptMessage.class);
        list.add(RemoteControlHangupMessage.class);
        list.add(RemoteControlRequestMessage.class);
        list.add(RemoteControlRingingMessage.class);
        list.add(RemoteControlSummaryMessage.class);
        list.add(RemoteControlInviteMessage.class);
        list.add(RemoteControlCofigMessage.class);
        return list;
    }
}
