/*
 * Keeps a self-destruct time for each contact in encrypted chats and applies it to outgoing
 * messages. onInit registers the custom message types and two routers. The receive router stores
 * times carried by incoming SelfDestructTimeMessage. The send router marks outgoing content so
 * that it self-destructs. Times are kept in the private preferences file self_destruct_time under
 * the target id, and the sent time of that setting is kept under the target id plus a suffix. A
 * new value replaces the stored one only if its sent time is later. The context is captured in
 * onInit, so setSelfDestructTime needs onInit to have run first.
 */
package cn.edu.calvedex.nahang.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.message.SecretChatCanceledMessage;
import cn.rongcloud.rce.lib.message.SecretChatPromptMessage;
import cn.rongcloud.rce.lib.message.SelfDestructTimeMessage;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.common.RLog;
import io.rong.contactcard.message.ContactMessage;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class SecretChatTask extends ITask {

  /**
   * There is one shared instance, and the constructor is private, so getInstance is the only way
   * to get it.
   */
  private static final SecretChatTask sInstance = new SecretChatTask();
  private static final String TAG = SecretChatTask.class.getSimpleName();
  private static final String SELF_DESTRUCT_TIME = "self_destruct_time";
  /**
   * Appended to the target id to form the key that holds the sent time of the stored setting.
   */
  private static final String LAST_MODIFIED_TIME = "_last_modified_time";
  private Context mContext;

  private SecretChatTask() {
  }

  public static SecretChatTask getInstance() {
    return sInstance;
  }

  @Override
  protected void onInit(Context context, TaskDispatcher dispatcher) {
    super.onInit(context, dispatcher);
    mContext = context;
    // 自定义消息注册
    IMTask.IMKitApi.registerMessageType(SelfDestructTimeMessage.class);
    IMTask.IMKitApi.registerMessageType(SecretChatPromptMessage.class);
    IMTask.IMKitApi.registerMessageType(SecretChatCanceledMessage.class);
    // 注册接收消息路由
    IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
      @Override
      public boolean onReceived(Message message, int left) {
        // 处理阅后即焚时间
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof SelfDestructTimeMessage) {
          long selfDestructTime = ((SelfDestructTimeMessage) messageContent).getSelfDestructTime();
          long modifiedTime = message.getSentTime();
          // The setting with the latest sent time wins. An older setting that arrives after a
          // newer one is ignored. A missing timestamp reads as 0, so any positive sent time
          // replaces an empty entry.
          if (modifiedTime > getLastModifiedTime(mContext, message.getTargetId())) {
            saveSelfDestructTime(mContext, message.getTargetId(), selfDestructTime, modifiedTime);
            // Tells listeners that the stored time changed. It is posted only when something was
            // saved.
            EventBus.getDefault().post(new Event.UpdateSelfDestructTimeEvent());
          }
        }
        return false;
      }
    });
    // 注册发出消息路由
    IMTask.getInstance().addSendMessageRouter(new IMTask.SendMessageRouter() {
      @Override
      public Message onSend(Message message) {
        RLog.d(TAG, "onSend in SecretChatTask with msg -> " + message.toString());
        // Only encrypted conversations are changed, and only while a positive time is stored. 0 is
        // the default for an unknown contact, so those messages go out unchanged.
        if (message.getConversationType() == Conversation.ConversationType.ENCRYPTED) {
          long dtime = getSelfDestructTime(mContext, message.getTargetId());
          if (dtime > 0) {
            MessageContent messageContent = message.getContent();
            // Content types that isDestructMessage does not accept are sent without the destruct
            // flag.
            if (!isDestructMessage(messageContent)) {
              return message;
            }
            message.getContent().setDestruct(true);
            int duration;
            if (messageContent instanceof VoiceMessage) {
              duration = ((VoiceMessage) messageContent).getDuration();
              dtime += duration;                          //如果是语音，销毁时间加上语音时长
            } else if (messageContent instanceof SightMessage) {
              duration = ((SightMessage) messageContent).getDuration();
              dtime += duration;
            }
            message.getContent().setDestructTime(dtime);
          }
        }
        return message;
      }

      @Override
      public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        return false;
      }
    });
  }

  /**
   * Lists the content types that may carry the destruct flag: text, image, voice, contact card,
   * location and sight.
   */
  private boolean isDestructMessage(MessageContent messageContent) {
    return
        messageContent instanceof TextMessage || messageContent instanceof ImageMessage ||
            messageContent instanceof VoiceMessage
            || messageContent instanceof ContactMessage || messageContent instanceof LocationMessage
            || messageContent instanceof SightMessage;
  }

  /**
   * 设置阅后即焚的时间
   *
   * @param targetId 私聊目标 id
   * @param seconds 阅后即焚时间，单位秒
   */
  public void setSelfDestructTime(final String targetId, final long seconds) {
    // Sending is skipped when the value equals the stored one. A missing entry reads as 0, so
    // setting 0 for a new contact sends nothing.
    long oldTime = getSelfDestructTime(mContext, targetId);
    if (oldTime == seconds) {  //Same time, do not send.
      return;
    }
    // The setting is sent as a message in the encrypted conversation, stamped with the current
    // user's id.
    SelfDestructTimeMessage selfDestructTimeMessage = SelfDestructTimeMessage.obtain(seconds, CacheTask.getInstance().getUserId());
    Message message = Message.obtain(targetId, Conversation.ConversationType.ENCRYPTED, selfDestructTimeMessage);
    RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
      @Override
      public void onAttached(Message message) {

      }

      @Override
      public void onSuccess(Message message) {
        // The value is saved only after a successful send, and only if its sent time is newer, by
        // the same rule the receive router uses. A failed send leaves the stored time unchanged.
        long modifiedTime = message.getSentTime();
        if (modifiedTime > getLastModifiedTime(mContext, message.getTargetId())) {
          saveSelfDestructTime(mContext, targetId, seconds, message.getSentTime());
          EventBus.getDefault().post(new Event.UpdateSelfDestructTimeEvent());
        }
      }

      @Override
      public void onError(Message message, RongIMClient.ErrorCode errorCode) {

      }
    });
  }

  /**
   * 获取阅后即焚时间
   *
   * @param context 应用上下文
   * @param targetId 私聊目标 targetId
   * @return 阅后即焚的时间
   */
  public static long getSelfDestructTime(Context context, String targetId) {
    SharedPreferences sp = context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE);
    // Returns 0 when nothing is stored for this target.
    return sp.getLong(targetId, 0L);
  }

  private static long getLastModifiedTime(Context context, String targetId) {
    SharedPreferences sp =
        context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE);
    return sp.getLong(targetId + LAST_MODIFIED_TIME, 0L);
  }

  /**
   * 清除阅后即焚的缓存时间
   *
   * @param context 应用上下文
   * @param targetId 私聊目标 targetId
   */
  public static void clearSelfDestructTime(Context context, String targetId) {
    SharedPreferences sp = context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE);
    // Both keys are removed together, so a later setting is not blocked by an old timestamp.
    // commit writes synchronously.
    sp.edit().remove(targetId).remove(targetId + LAST_MODIFIED_TIME).commit();
  }

  /**
   * 阅后即焚时间保存到缓存
   *
   * @param context 应用上下文
   * @param targetId 私聊目标 targetId
   * @param time 阅后即焚时间
   * @param modifiedTime 阅后即焚时间设置时间
   */
  public static void saveSelfDestructTime(Context context, String targetId, long time, long modifiedTime) {
    SharedPreferences sp = context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE);
    // The time and its timestamp are written in one commit, so they are always stored as a pair.
    sp.edit().putLong(targetId, time)
        .putLong(targetId + LAST_MODIFIED_TIME, modifiedTime)
        .commit();
  }

  @Override
  protected void onLogout() {
    super.onLogout();
    // 清理本地缓存的密聊信息
    RongIMClient.getInstance().clearConversations(new RongIMClient.ResultCallback() {
      @Override
      public void onSuccess(Object o) {

      }

      @Override
      public void onError(RongIMClient.ErrorCode errorCode) {

      }
    }, Conversation.ConversationType.ENCRYPTED);
  }

}
