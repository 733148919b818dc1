/*
 * Builds the message list screen shown inside a BaseDialog. It reads stored messages from the
 * local database, binds them to a MessageAdapter and collects the ids of unread ones. That id list
 * is built once at construction and shared with MessageBackHandler, so the back-to-game button and
 * the back key report the same ids to the server and mark them read locally. Tapping an item
 * changes only the item object and the counter text.
 */
package com.dorrevik.ui.ucenter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.session.ApiUrls;
import com.dorrevik.session.HttpTask;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.MessageTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list view.
 */
public final class MessageListView implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Package-private, like user and unreadMessageIds, so MessageBackHandler can read it.
     */
    Context context;

    AccountInfo user;

    /**
     * Filled once by loadMessages; tapping an item does not remove its id from this list.
     */
    List<String> unreadMessageIds;

    private LayoutInflater inflater;

    private View rootView;

    private ListView listView;

    private TextView emptyView;

    private TextView msgCountDesc;

    private TextView titleView;

    private Button exitGame;

    private View menuGroup;

    private BaseDialog dialog;

    private MessageAdapter adapter;

    private int messageCount;

    private int unreadCount;

    /**
     * The view lookups must come before loadMessages, because it writes into listView and
     * msgCountDesc. The back listener is installed last, after unreadMessageIds exists.
     */
    public MessageListView(Context context, BaseDialog dialog) {
        this.context = context;
        this.dialog = dialog;

        inflater = LayoutInflater.from(this.context);
        user = Util.getUserTO(this.context);

        // init views
        rootView = inflater.inflate(R.layout.dcn_ucenter_message_list, null);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        msgCountDesc = (TextView) rootView.findViewById(R.id.dcn_msg_cnt_desc);
        titleView = (TextView) rootView.findViewById(R.id.dcn_actionbar_tv_title);
        titleView.setText(R.string.dcn_navi_menu_message);
        exitGame = (Button) rootView.findViewById(R.id.dcn_actionbar_btn_back_game);
        exitGame.setOnClickListener(this);

        menuGroup = rootView.findViewById(R.id.dcn_actionbar_menu_group);
        menuGroup.setVisibility(View.INVISIBLE);

        loadMessages();

        this.dialog.setOnBackListener(new MessageBackHandler(this));
    }

    /**
     * Repeats the constructor's view setup on a freshly inflated root. The new listView gets no
     * adapter, so calling this after loadMessages would show an unloaded list.
     */
    private void initViews()
    {
        rootView = inflater.inflate(R.layout.dcn_ucenter_message_list, null);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        msgCountDesc = (TextView) rootView.findViewById(R.id.dcn_msg_cnt_desc);
        titleView = (TextView) rootView.findViewById(R.id.dcn_actionbar_tv_title);
        titleView.setText(R.string.dcn_navi_menu_message);
        exitGame = (Button) rootView.findViewById(R.id.dcn_actionbar_btn_back_game);
        exitGame.setOnClickListener(this);

        menuGroup = rootView.findViewById(R.id.dcn_actionbar_menu_group);
        menuGroup.setVisibility(View.INVISIBLE);
    }

    /**
     * Example: five stored messages with two unread give messageCount 5, unreadMessageIds with two
     * ids and unreadCount 2. The description is then formatted with 2 and 3.
     */
    private void loadMessages()
    {
        List<MessageTO> list = DatabaseUtil.getInstance(context).getMessages();
        adapter = new MessageAdapter(context, list);
        listView.setAdapter(adapter);
        // The empty view takes the list's place when the adapter has no rows.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        messageCount = list.size();
        unreadMessageIds = new ArrayList<String>();
        for (int i = 0; i < messageCount; i++)
        {
            MessageTO item = list.get(i);
            if (!item.read)
            {
                unreadMessageIds.add(item.id);
            }
        }
        unreadCount = unreadMessageIds.size();

        updateUnreadDesc();
    }

    public final View getView() {
        return rootView;
    }

    /**
     * The format string gets the unread count first and the read count second, where the read
     * count is messageCount minus unreadCount. Nothing is set if the layout lacks the description
     * view.
     */
    private void updateUnreadDesc() {
        if (msgCountDesc != null) {
            msgCountDesc.setText(context.getString(R.string.dcn_ucenter_unread_msg_cnt, unreadCount,
                    messageCount - unreadCount));
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.dcn_actionbar_btn_back_game) {
            // back to game, mark all messages as read
            if (Util.hasConnectedNetwork(context)) {
                Uri uri = ApiUrls.buildUpdateMsgStatusUrl(context, user.mid, String.valueOf(user.token), unreadMessageIds);
                HttpTask task = new HttpTask(uri, false, null);
                task.execute();

                DatabaseUtil.getInstance(context).markMessagesRead(unreadMessageIds);
                Dorrevik.getInstance().setNewMsgNum(0, null);
            }

            dialog.dismiss();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first tap on an unread item lowers unreadCount, because read is set before the
        // decrement. Later taps just refresh the list. The database and unreadMessageIds are left
        // as they were.
        if (position >= 0 && adapter != null) {
            MessageTO item = (MessageTO) adapter.getItem(position);
            if (!item.read) {
                item.read = true;
                unreadCount--;
                updateUnreadDesc();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
