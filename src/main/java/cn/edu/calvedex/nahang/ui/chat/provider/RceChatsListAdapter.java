/*
 * Extends IMKit's conversation list rows. After the library binds a row, a conversation whose
 * extra string equals the DEPARTMENT type's name gets a department tag added after its title.
 */
package cn.edu.calvedex.nahang.ui.chat.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/** The chats page's list: a department's group is marked after its name. */
public class RceChatsListAdapter extends ConversationListAdapter {

    public RceChatsListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // The tag is appended after super.bindView, so it follows the title the base binding set
        // on this row.
        super.bindView(v, position, data);
        // equals is called on the constant, so a null extra simply does not match, and only an
        // exact match adds the tag.
        if (GroupInfo.GroupType.DEPARTMENT.toString().equals(data.getExtra())) {
            ((TextView) v.findViewById(R.id.rc_conversation_title)).append(context.getString(R.string.rce_group_department_tag));
        }
    }
}
