/*
 * Holds int constants grouped roughly in bands of ten by feature: chat, group, personal settings,
 * contact selection, forwarding and group management. Every value in the class is distinct, so a
 * result handler can tell any two of them apart. Because they are compile-time constants, callers
 * embed the values, and a change only takes effect in code that is recompiled.
 */
package cn.edu.calvedex.nahang.ui;

public class IntentRequestCode {
    public static final int CHAT_BACKGROUND = 10;

    public static final int CHAT_GROUP_CREATE = 20;
    public static final int CHAT_GROUP_QUIT = 21;
    public static final int CHAT_PRIVATE_TO_GROUP = 22;

    /**
     * GROUP_CREATE sits at 0, outside the 30s band that its group neighbours use.
     */
    public static final int GROUP_CREATE = 0;
    public static final int GROUP_REMOVE_MEMBER = 30;
    public static final int GROUP_CHANGE_NAME = 31;//群名修改
    public static final int GROUP_ADD_MEMBER = 32;//群成员添加

    public static final int SET_UPDATE_PERSONAL_INFO = 40;//个人中心修改
    public static final int SET_STAFF_INFO = 41;//其它人员信息修改
    public static final int SET_STAFF_ALIAS = 42;//修改有关好友的别名
    public static final int VIEW_USER_DETAIL = 43;  //用户信息查看
    public static final int PHONE_CONTACTS = 45;  //联系人列表




    public static final int SEARCH_ADD_CONTACT = 50;  //联系人添加
    public static final int SELECT_CONTACT = 51;  //联系人选择
    public static final int SELECT_FRIEND = 52;
    public static final int RECALL_BACK = 53;  //撤回转发之后返回

    public static final int SEARCH_DETAIL = 54;  //搜索详情
    public static final int ADD_GROUP_MEMBER = 55;

    public static final int SELECT_ADD_MEMBER = 56; //从群成员列表添加新群成员

    /**
     * VISITOR_MODIFY_NAME at 100 is the highest value here; the constants are not declared in
     * value order.
     */
    public static final int VISITOR_MODIFY_NAME = 100;


    public static final int REMOVE_ITEMS = 60;
    public static final int REMOVED_OK = 61;  //添加完成移除列表

    public  static final int RESULT_BACK = 80;
    public  static final int SELECT_CONTACT_CARD_BY_SEARCH = 81;  //搜索使用之后直接跳转转发
    public static final int FORWARD_SUCCESS = 82;
    public  static final int FORWARD_RECALL_BACK = 83;  //从本地转发菜单撤回
    public static final int TO_FORWARD_SELECT_ACTIVITY = 84;  //菜单转发
    public  static final int FORWARD_BACK_FROM_GROUP = 85;  //撤回单个联系人再到群

    public static final int FORWARD_SUCCESS_RETURN = 86;  //转发成功后返回之前的
    public static final int FORWARD_BACK_NULL = 87;  //转发后返回空

    //转发多个用户
    public  static final int FORWARD_GROUP = 70;
    /**
     * FORWARD_GROUP through FORWARD_NEW_CONTACT take 70 to 74, and the two group entries below
     * continue the band at 75 and 76.
     */
    public  static final int FORWARD_SELECTED = 71;
    public  static final int FORWARD_NEW_GROUP = 72;
    public  static final int FORWARD_MORE_CONTACT = 73;
    public  static final int FORWARD_NEW_CONTACT = 74;



    public static  final  int GROUP_UPDATE_ALIAS = 75; //群聊天界面直接更新群成员别名
    public static final  int GROUP_SELECT_MUTE_LIST = 76; //选择要设置禁言列表
    /**
     * Group management codes run from 90 to 95 and skip 94.
     */
    public static final int GROUP_MANAGEMENT = 90;
    public static final int CREATE_GROUP_NOTICE = 91;
    public static final int TRANSFER_GROUP_OWNER = 92;  //群主转让所属组织内选择
    public static final int TRANSFER_GROUP_OWNER_SEARCH = 93;  //群主转让群成员列表中选择
    public static final int REQUEST_SELECT_OTHER_COMPANY_MEMBER = 95;
}
