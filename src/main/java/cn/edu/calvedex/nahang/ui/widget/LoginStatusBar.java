/*
 * Holds three inputs, each updated by its own callback: the connection status, the login status
 * and whether a computer session is online. After each change update recomputes the bar.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginStatus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * The bar over the chats: shown while the connection is down, while the user is logged in as
 * offline, or while their computer is logged in; hidden otherwise.
 */
public class LoginStatusBar extends TextView {
    private RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus;
    private LoginStatus.LOGIN_STATUS loginStatus;
    private boolean computerOnline;

    public LoginStatusBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The padding values are in pixels.
        setPadding(0, 16, 0, 16);
        setBackgroundResource(R.color.rce_login_status_bar);
        setTextColor(getResources().getColor(R.color.color_normal_text));
        // Starts from the current connection status. loginStatus stays null and computerOnline
        // false until their callbacks arrive. The constructor does not call update, so the bar
        // keeps its default visibility until the first callback.
        connectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
    }

    public void initLoginState(LoginStatus.LOGIN_STATUS status) {
        loginStatus = status;
        update();
    }

    public void onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        connectionStatus = status;
        update();
    }

    public void onReceiveLoginStatusEvent(Event.LoginStatusEvent event) {
        loginStatus = event.getStatus();
        update();
    }

    public void onReceivePresenceNotificationEvent(PresenceNotificationMessage message) {
        computerOnline = message.isOnline();
        update();
    }

    private void update() {
        // The checks run in priority order: any connection status other than CONNECTED wins, then
        // an offline login status, then an online computer; 0 means there is nothing to show.
        // Example: connected, offline status and computer online show the offline text.
        int text = connectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED ? R.string.rce_network_disconnected
                : loginStatus == LoginStatus.LOGIN_STATUS.offline ? R.string.rce_login_status_offline
                : computerOnline ? R.string.rce_computer_online : 0;
        // Text is set only when the bar is shown, so a hidden bar keeps its last message.
        setVisibility(text == 0 ? GONE : VISIBLE);
        if (text != 0) {
            setText(text);
        }
    }
}
