/*
 * List adapter that fills one row per message item with its title, HTML-formatted content and
 * date, and dims rows marked read. Row views are reused: the first inflation stores a ViewHolder
 * in the view's tag, and later calls read the three TextViews back from it.
 */
package com.dorrevik.ui.ucenter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevik.to.MessageItem;
import com.dorrevik.util.R;

import java.util.List;

/**
 * 消息通知Adapter
 */
final class MessageAdapter extends BaseAdapter {

    /**
     * 构造方法
     * @param context
     * @param messages
     */
    public MessageAdapter(Context context, List<? extends MessageItem> messages) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.messages = messages;
    }
    
    @Override
    public final int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public final Object getItem(int position) {
        // With a null list the count is 0, so the list asks for no rows.
        return messages == null ? null : messages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an id does not follow a message if the list changes order.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.dcn_ucenter_message_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.dcn_ucenter_message_tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.dcn_ucenter_message_tv_content);
            holder.date = (TextView) convertView.findViewById(R.id.dcn_ucenter_message_tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageItem message = (MessageItem) getItem(position);
        // Both branches set alpha and background, so a reused row never keeps the look of the
        // message it showed before.
        if (message.read) {
            // 已读
            holder.title.setAlpha(0.5f);
            holder.content.setAlpha(0.5f);
            holder.date.setAlpha(0.5f);
            convertView.setBackgroundResource(R.drawable.dcn_ucenter_message_bg_read);
        } else {
            // 未读
            holder.title.setAlpha(1);
            holder.content.setAlpha(1);
            holder.date.setAlpha(1);
            convertView.setBackgroundResource(R.drawable.dcn_ucenter_message_bg_unread);
        }
        holder.title.setText(message.title);
        // Content is parsed as HTML, so tags in it are rendered as formatting rather than shown as
        // text.
        holder.content.setText(Html.fromHtml(message.content));
        holder.date.setText(message.date);
        return convertView;
    }

    /**
     * Caches the three text views of a row so that findViewById runs only when the row is first
     * inflated.
     */
    static final class ViewHolder {
        TextView title;
        TextView content;
        TextView date;
    }
    
    private Context context;
    private LayoutInflater inflater;
    private List<? extends MessageItem> messages;
}
