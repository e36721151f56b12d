/*
 * Binds trending topics, given as TopicItemDTO objects, to rows of a fixed two-line layout. Topic
 * ids with markers "H" and "C" are loaded from the database, keyed by the last item's topic id, in
 * both the constructor and setList. One theme colour is resolved to a hex string for the HTML font
 * tags. getView appends a reply or read marker to each HTML title and shows the comment text as
 * plain text underneath.
 */
package com.ac.reader.util;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ac.reader.R;
import com.ac.reader.dto.TopicItemDTO;

import java.util.List;
import java.util.Set;

public class PantipTrendListAdaptor extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<TopicItemDTO> itemList;

    private Context context;
    public PantipDbAdaptor mDbHelper;

    /**
     * Null when no non-empty list has been loaded successfully; getView checks for null, so rows
     * are then drawn without markers.
     */
    private Set<String> historySet;
    private Set<String> replySet;

    private String mPantip_topic_tagin_color;

    public PantipTrendListAdaptor(Context context, List<TopicItemDTO> list) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.itemList = list;

        // The last item's topic id keys both lookups, which share one read-only connection. A
        // failure is only logged and leaves the sets as they were.
        if (CommonUtils.isNotBlank(list)) {
            try {
                String lastTopicId = list.get(list.size() - 1).getTopicId().toString();
                mDbHelper = new PantipDbAdaptor(this.context);
                mDbHelper.openReadOnlyDb();

                historySet = mDbHelper.listHistoryTopicId(lastTopicId, "H");
                replySet = mDbHelper.listHistoryTopicId(lastTopicId, "C");

                mDbHelper.close();
            } catch (Exception e) {
                CommonUtils.error(e);
            }
        }

        TypedValue mTypedValue = new TypedValue();
        int id = context.getResources().getIdentifier("pantip_topic_tagin_color", "attr", context.getPackageName());
        context.getTheme().resolveAttribute(id, mTypedValue, true);
        // Masks off the alpha byte for use in a font tag, so data 0xFF3366CC gives "#3366CC".
        this.mPantip_topic_tagin_color = String.format("#%06X", (mTypedValue.data & 0xFFFFFF));
    }

    @Override
    public int getCount() {
        if (itemList == null) {
            return 0;
        }
        return itemList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // There is no null check here, unlike getCount; with a null list getCount reports 0 rows.
        return this.itemList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewHolder holder;

        View v = arg1;
        if (v == null) {
            // Uses the same fixed layout as the search result adaptor. A font size of 14 gives a
            // 15sp title and a 12sp message.
            v = mInflater.inflate(R.layout.pantip_trend_list_adapter, null);
            holder = new ViewHolder();
            holder.topic = (TextView) v.findViewById(R.id.pantip_trend_list_adaptor_title);
            holder.topic.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context)+1);
            holder.message = (TextView) v.findViewById(R.id.pantip_trend_list_adaptor_message);
            holder.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context)-2);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        TopicItemDTO dto = (TopicItemDTO) this.getItem(arg0);

        StringBuilder builder = new StringBuilder();
        if (CommonUtils.isNotBlank(dto.getDescTopic())) {
            holder.topic.setVisibility(View.VISIBLE);

            builder.append(dto.getDescTopic());
            boolean isRead = false;

            String topicId = dto.getTopicId().toString();
            // The reply marker wins: isRead stops the read marker, so a topic in both sets gets
            // only ", " and the reply string in the theme colour.
            if (replySet != null && replySet.contains(topicId)) {
                isRead = true;
                builder.append(", ");
                builder.append("<font color=\""+mPantip_topic_tagin_color+"\">");
                builder.append(context.getResources().getString(R.string.reply));
                builder.append("</font>");
            }
            if (historySet != null && !isRead && historySet.contains(topicId)) {
                builder.append(", ");
                builder.append("<font color=\""+mPantip_topic_tagin_color+"\">");
                builder.append(context.getResources().getString(R.string.read));
                builder.append("</font>");
            }
            holder.topic.setText(Html.fromHtml(builder.toString()));
            
        } else {
            // Hiding does not clear the text, so the recycled view keeps its old title while it is
            // gone.
            holder.topic.setVisibility(View.GONE);
        }

        if (CommonUtils.isNotBlank(dto.getCommentNo())) {
            holder.message.setVisibility(View.VISIBLE);
            // The comment text is set as plain text, unlike the title, which is parsed as HTML.
            holder.message.setText(dto.getCommentNo());
        } else {
            holder.message.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Replaces the list and reloads both sets for it; if the new list is blank, the previous sets
     * are kept.
     */
    public void setList(List<TopicItemDTO> itemList) {
        this.itemList = itemList;
        if (CommonUtils.isNotBlank(itemList)) {
            try {
                String lastTopicId = itemList.get(itemList.size() - 1).getTopicId().toString();
                mDbHelper = new PantipDbAdaptor(this.context);
                mDbHelper.openReadOnlyDb();

                historySet = mDbHelper.listHistoryTopicId(lastTopicId, "H");
                replySet = mDbHelper.listHistoryTopicId(lastTopicId, "C");
                
                mDbHelper.close();
            } catch (Exception e) {
                CommonUtils.error(e);
            }
        }
    }

    static class ViewHolder {
        TextView topic;
        TextView message;
    }
}
