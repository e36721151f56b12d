/*
 * Binds search results, given as TopicItemDTO objects, to rows of a fixed two-line layout. The
 * constructor opens the database read-only once and loads two sets of topic ids, with markers "H"
 * and "C", keyed by the last item's topic id. getView renders each title as HTML and appends a
 * coloured reply or read marker from those sets. It shows the comment text below the title.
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

public class PantipSearchResultAdaptor extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<TopicItemDTO> itemList;

    private Context context;
    public PantipDbAdaptor mDbHelper;

    /**
     * Null when the list is blank or the lookup fails; getView checks for null before each
     * contains call, so rows are then drawn without markers.
     */
    private Set<String> historySet;
    private Set<String> replySet;

    public PantipSearchResultAdaptor(Context context, List<TopicItemDTO> list) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.itemList = list;

        // Both lookups share one read-only connection that is closed afterwards, and the catch
        // branch closes it too if it was already created.
        if (CommonUtils.isNotBlank(list)) {
            try {

                // The last element's topic id is passed to both lookups, so the list must hold at
                // least one item with a non-null topic id.
                String lastTopicId = list.get(list.size() - 1).getTopicId().toString();
                mDbHelper = new PantipDbAdaptor(this.context);
                mDbHelper.openReadOnlyDb();

                historySet = mDbHelper.listHistoryTopicId(lastTopicId, "H");
                replySet = mDbHelper.listHistoryTopicId(lastTopicId, "C");

                mDbHelper.close();
            } catch (Exception e) {
                CommonUtils.error(e);
                if (mDbHelper != null) {
                    mDbHelper.close();
                }
            }
        }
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
        // Row text sizes follow the user font size, for example 14 gives a 15sp title and a 12sp
        // message.
        if (v == null) {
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
        // Builds an HTML title, so "Topic" in the "C" set renders as "Topic, " followed by the
        // reply string in #E5C700.
        if (CommonUtils.isNotBlank(dto.getDescTopic())) {
            holder.topic.setVisibility(View.VISIBLE);

            builder.append(dto.getDescTopic());
            boolean isRead = false;

            String topicId = dto.getTopicId().toString();
            // isRead stops a second marker, so a topic found in both sets shows only the reply
            // marker.
            if (replySet != null && replySet.contains(topicId)) {
                isRead = true;
                builder.append(", ");
                builder.append("<font color=\"#E5C700\">");
                builder.append(context.getResources().getString(R.string.reply));
                builder.append("</font>");
            }
            if (historySet != null && !isRead && historySet.contains(topicId)) {
                builder.append(", ");
                builder.append("<font color=\"#E5C700\">");
                builder.append(context.getResources().getString(R.string.read));
                builder.append("</font>");
            }
            holder.topic.setText(Html.fromHtml(builder.toString()));

        } else {
            // Only visibility changes here, so the hidden view keeps the recycled text.
            holder.topic.setVisibility(View.GONE);
        }

        if (CommonUtils.isNotBlank(dto.getCommentNo())) {
            holder.message.setVisibility(View.VISIBLE);
            // The comment text is parsed as HTML, unlike the trend adaptor, which sets it as plain
            // text.
            holder.message.setText(Html.fromHtml(dto.getCommentNo()));
        } else {
            holder.message.setVisibility(View.GONE);
        }
        return v;
    }

    static class ViewHolder {
        TextView topic;
        TextView message;
    }
}
