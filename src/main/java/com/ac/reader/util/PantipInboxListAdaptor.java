/*
 * Binds a list of inbox conversations, each a JSONObject, to rows of a caller-chosen layout with a
 * title, a participants line and a time line. The constructor resolves two theme colour attributes
 * to colour resource ids once. getView takes each row's values from the current item: it builds
 * the title from "subject" and "count_msg" and colours it by the "readed" flag. It joins the
 * "participate" nicknames into one line and reformats "iso_time" into local display time. Recycled
 * rows reuse a ViewHolder stored as the view's tag.
 */
package com.ac.reader.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ac.reader.R;
import com.ac.reader.parser.CafeParserUtils;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class PantipInboxListAdaptor extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * May be null, in which case getCount reports 0 rows and getItem returns null.
     */
    private List<JSONObject> itemList;
    private JSONObject itemMap;

    private Context context;
    public PantipDbAdaptor mDbHelper;

    /**
     * Shared by every getView call and overwritten on each one, so it only describes the row
     * currently being bound.
     */
    private ViewHolder holder;

    private int layoutId;

    /**
     * Colour resource ids, not colour values, taken from the theme's attributes and later resolved
     * with ContextCompat.getColor.
     */
    private int mPantip_topic_tagin_color;
    private int mPantip_topic_text_color;

    public PantipInboxListAdaptor(Context context, List<JSONObject> list, int layoutId) {
        super();
        this.context = context;
        this.layoutId = layoutId;
        mInflater = LayoutInflater.from(context);
        this.itemList = list;
        // One TypedValue is reused for both lookups, so each resourceId is read straight after its
        // own resolveAttribute call, before the next lookup overwrites it.
        TypedValue mTypedValue = new TypedValue();

        int id = context.getResources().getIdentifier("pantip_topic_tagin_color", "attr", context.getPackageName());
        context.getTheme().resolveAttribute(id, mTypedValue, true);
        this.mPantip_topic_tagin_color = mTypedValue.resourceId;

        id = context.getResources().getIdentifier("pantip_topic_text_color", "attr", context.getPackageName());
        context.getTheme().resolveAttribute(id, mTypedValue, true);
        this.mPantip_topic_text_color = mTypedValue.resourceId;
    }

    /**
     * Only swaps the list reference; the colours resolved in the constructor are kept, and
     * getCount and getView use the new list on their next call.
     */
    public void setList(List<JSONObject> itemList) {
        this.itemList = itemList;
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
        if (itemList == null) {
            return null;
        }
        return itemList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {

        View v = arg1;
        // A new row is inflated only when the ListView has no recycled view, and the holder goes
        // into the tag so that recycled rows skip the findViewById lookups.
        if (v == null) {
            v = mInflater.inflate(layoutId, null);
            holder = new ViewHolder();

            holder.topicBody = (TextView) v.findViewById(R.id.topicListTitle);
            holder.topicOwner = (TextView) v.findViewById(R.id.topicListOwner);
            holder.topicCreateTime = (TextView) v.findViewById(R.id.topicListDetail);

            // Sizes follow the user font size, for example 14 gives a title of 15sp, an owner of
            // 14sp and a time of 11sp.
            holder.topicBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context) + 1);
            holder.topicOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
            holder.topicCreateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context) - 3);

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

        itemMap = (JSONObject) getItem(arg0);

        try {
            String subject = itemMap.getString("subject");

            // A blank subject hides the title, and its text is cleared so that a recycled row does
            // not show the previous item's subject.
            if (!CommonUtils.isNotBlank(subject)) {
                holder.topicBody.setText(null);
                holder.topicBody.setVisibility(View.GONE);
            } else {
                // For example, subject "Hello" with count_msg "3" becomes "Hello (3)" before the
                // second removeHtmlTag pass.
                StringBuilder sb = new StringBuilder(CafeParserUtils.removeHtmlTag(subject));
                sb.append(" (").append(itemMap.getString("count_msg")).append(")");

                // An unread conversation ("readed" false) gets the tag-in colour, and any other
                // gets the normal text colour.
                if (!itemMap.getBoolean("readed")) {
                    holder.topicBody.setTextColor(ContextCompat.getColor(context, mPantip_topic_tagin_color));
                } else {
                    holder.topicBody.setTextColor(ContextCompat.getColor(context, mPantip_topic_text_color));
                }

                holder.topicBody.setText(CafeParserUtils.removeHtmlTag(sb.toString()));
                holder.topicBody.setVisibility(View.VISIBLE);
            }

            JSONArray participate = itemMap.getJSONArray("participate");
            StringBuilder sb = new StringBuilder();

            // The separator is left out after the last index, so nicknames a, b and c give "a, b,
            // c"; an empty array leaves the owner blank, and the line is then hidden.
            for (int i=0; i < participate.length(); i++) {
                sb.append(participate.getJSONObject(i).getString("nickname"));
                if (i != participate.length()- 1) {
                    sb.append(", ");
                }
            }
            String owner = sb.toString();
            if (!CommonUtils.isNotBlank(owner)) {
                holder.topicOwner.setText(null);
                holder.topicOwner.setVisibility(View.GONE);
            } else {
                holder.topicOwner.setText(CafeParserUtils.removeHtmlTag(owner));
                holder.topicOwner.setVisibility(View.VISIBLE);
            }

            String msgTopicTime = itemMap.getString("iso_time");
            if (CommonUtils.isNotBlank(msgTopicTime)) {

                Date d = DateUtils.formatStringToDate(msgTopicTime,
                        DateUtils.SYSTEM_LOCALE, DateUtils.ISO8601_PT_INBOX_FORMAT);

                // Shifts the parsed time by the default zone's offset at the current instant; with
                // an offset of +7 hours (25200000 ms), 10:00 becomes 17:00.
                d = new Date(d.getTime() + TimeZone.getDefault().getOffset(DateUtils.getCurrentDateTime().getTime()));
                msgTopicTime = DateUtils.dateToString(d, DateUtils.SYSTEM_LOCALE, DateUtils.PANTIP_DATETIME_FORMAT);

                holder.topicCreateTime.setText(CafeParserUtils.removeHtmlTag(msgTopicTime));
                holder.topicCreateTime.setVisibility(View.VISIBLE);
            } else {
                holder.topicCreateTime.setVisibility(View.GONE);
                holder.topicCreateTime.setText(null);
            }
        } catch (Exception e) {
            CommonUtils.error(e);
        }
        return v;
    }

    /**
     * Reads "$id" from the nested "id" object; the result is null, after logging, when either key
     * is missing.
     */
    private String getMsgId(JSONObject jo) {
        String msgId = null;
        try {
            JSONObject id = jo.getJSONObject("id");
            msgId = id.getString("$id");
        } catch (Exception e) {
            CommonUtils.error(e);
        }
        return msgId;
    }

    @SuppressWarnings("unused")
    static class ViewHolder {
        public TextView topicBody;
        public TextView topicOwner;
        public TextView topicCreateTime;
    }
}
