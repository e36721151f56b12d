/*
 * Binds topic list rows from TopicItemDTO objects to a caller-chosen layout, showing a read or
 * reply header, tags, the title, the author line and a detail line. The read and reply sets come
 * from the database, keyed by the last item's topic id, in both the constructor and setList. The
 * constructor also resolves four theme attributes: two colour resource ids for the title and two
 * hex strings for HTML font tags in the author line. getView delegates the header to setHeader and
 * the tags to setTag, then fills the remaining views. addHistorySet lets callers mark a topic as
 * read in memory without reloading from the database.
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

import androidx.core.content.ContextCompat;

import com.ac.reader.R;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.parser.CafeParserUtils;

import java.util.List;
import java.util.Set;

public class PantipTopicListAdaptor extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<TopicItemDTO> itemList;
    /**
     * Like holder, this is overwritten on every getView call and only reflects the row being
     * bound.
     */
    private TopicItemDTO item;

    private Context context;
    public PantipDbAdaptor mDbHelper;

    /**
     * Null until a non-empty list has been loaded successfully; setHeader and addHistorySet both
     * tolerate null.
     */
    private Set<String> historySet;
    private Set<String> replySet;

    private ViewHolder holder;

    private int layoutId;

    private int mPantip_topic_tagin_color;
    private int mPantip_topic_text_color;
    private String mPantip_numkratoo_color;
    private String mPantip_topic_owner_color;

    public PantipTopicListAdaptor(Context context, List<TopicItemDTO> list, int layoutId) {
        super();
        this.context = context;
        this.layoutId = layoutId;
        mInflater = LayoutInflater.from(context);
        this.itemList = list;

        // The last item's topic id keys both lookups. If a lookup throws, the exception is logged
        // and the sets keep their previous values, which are null in a new adaptor.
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

        // One TypedValue is reused; each value is read immediately after its resolveAttribute
        // call, before the next one overwrites it.
        TypedValue mTypedValue = new TypedValue();

        int id = context.getResources().getIdentifier("pantip_topic_tagin_color", "attr", context.getPackageName());
        context.getTheme().resolveAttribute(id, mTypedValue, true);
        this.mPantip_topic_tagin_color = mTypedValue.resourceId;

        id = context.getResources().getIdentifier("pantip_topic_text_color", "attr", context.getPackageName());
        context.getTheme().resolveAttribute(id, mTypedValue, true);
        this.mPantip_topic_text_color = mTypedValue.resourceId;

        id = context.getResources().getIdentifier("pantip_numkratoo_color", "attr", context.getPackageName());
        context.getTheme().resolveAttribute(id, mTypedValue, true);
        // Keeps only the low 24 bits as an HTML colour, so data 0xFF3366CC becomes "#3366CC", with
        // the alpha byte dropped.
        this.mPantip_numkratoo_color = String.format("#%06X", (0xFFFFFF & mTypedValue.data));

        id = context.getResources().getIdentifier("pantip_topic_owner_color", "attr", context.getPackageName());
        context.getTheme().resolveAttribute(id, mTypedValue, true);
        this.mPantip_topic_owner_color = String.format("#%06X", (0xFFFFFF & mTypedValue.data));
    }

    /**
     * Reloads both sets for the new list in the same way as the constructor; if the new list is
     * blank, the old sets stay in place.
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

    /**
     * Adds the id in its string form to match the database strings, so the next getView shows the
     * read header for it; nothing happens while historySet is null.
     */
    public void addHistorySet(Integer topicId) {
        if (this.historySet != null) {
            this.historySet.add("" + topicId);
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
        // Returns null for a null list; getView then fails inside its try, and the error is
        // logged.
        if (itemList == null) {
            return null;
        }
        return itemList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {

        View v = arg1;
        if (v == null) {
            // A new row is inflated only without a recycled view, and the holder is stored as the
            // tag so that recycled rows skip findViewById.
            v = mInflater.inflate(layoutId, null);
            holder = new ViewHolder();

            holder.topicBody = (TextView) v.findViewById(R.id.topicListTitle);
            holder.topicOwner = (TextView) v.findViewById(R.id.topicListOwner);
            holder.topicCreateTime = (TextView) v.findViewById(R.id.topicListDetail);
            holder.topicId = (TextView) v.findViewById(R.id.topicListId);
            holder.topicTag = (TextView) v.findViewById(R.id.topicListTag);

            // With a font size of 14 this gives 14sp for the body, 13sp for the owner and id, 11sp
            // for the detail line and 10sp for the tag.
            holder.topicBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
            holder.topicOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context) - 1);
            holder.topicId.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context)-1);
            holder.topicCreateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context) - 3);

            // The tag view is optional because some layouts passed as layoutId may not contain
            // topicListTag, in which case findViewById returned null.
            if(holder.topicTag != null)
                holder.topicTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context) - 4);
            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

        item = (TopicItemDTO) getItem(arg0);

        try {
            // Header and tags go first, and both return early when their view is absent.
            setHeader(context, holder.topicId, item, replySet, historySet, mPantip_topic_tagin_color);
            setTag(context, holder.topicTag, item);

            if (!CommonUtils.isNotBlank(item.getDescTopic())) {
                holder.topicBody.setText(null);
                holder.topicBody.setVisibility(View.GONE);
            } else {
                // Tag-in items use the tag-in colour resource id, and the rest use the normal text
                // colour.
                if (item.isTagIn()) {
                    holder.topicBody.setTextColor(ContextCompat.getColor(context, mPantip_topic_tagin_color));
                } else {
                    holder.topicBody.setTextColor(ContextCompat.getColor(context, mPantip_topic_text_color));
                }

                holder.topicBody.setText(Html.fromHtml(item.getDescTopic()));
                holder.topicBody.setVisibility(View.VISIBLE);
            }

            if (!CommonUtils.isNotBlank(item.getAuthor())) {
                holder.topicOwner.setText(null);
                holder.topicOwner.setVisibility(View.GONE);
            } else {
                StringBuilder sb = new StringBuilder();
                String showTopicIdPreference = CommonUtils.getShowTopicIdPreference(context);
                // With the preference "Y", topic 123 by "bob" renders as "123, " in the numkratoo
                // colour followed by "bob" in the owner colour; with any other value only the
                // plain author is shown.
                if(CommonUtils.equals(showTopicIdPreference, "Y")){
                    if(item.getTopicId() != null) {
                        sb.append("<font color=\""+mPantip_numkratoo_color+"\">");
                        sb.append(item.getTopicId());
                        sb.append(", </font>");
                    }
                    sb.append("<font color=\""+mPantip_topic_owner_color+"\">");
                    sb.append(item.getAuthor());
                    sb.append("</font>");
                } else {
                    sb.append(item.getAuthor());
                }
                holder.topicOwner.setText(Html.fromHtml(sb.toString()));
                holder.topicOwner.setVisibility(View.VISIBLE);
            }

            if (CommonUtils.isNotBlank(item.getUpdateTime())) {
                String msgTopicTime = DateUtils.dateToString(item.getUpdateTime(),
                        DateUtils.SYSTEM_LOCALE, DateUtils.PANTIP_DATETIME_FORMAT);

                StringBuilder sb2 = new StringBuilder();
                // String.valueOf gives, for example, "[5, +2, " followed by the formatted time and
                // "]" for 5 comments and 2 votes.
                String comment = String.valueOf(item.getComments());
                String votes = String.valueOf(item.getVotes());

                sb2.append("[").append(comment).append(", +").append(votes).append(", ")
                        .append(msgTopicTime).append("]");

                holder.topicCreateTime.setText(CafeParserUtils.removeHtmlTag(sb2.toString()));
                holder.topicCreateTime.setVisibility(View.VISIBLE);
            } else {
                // When there is no update time, the line is hidden and cleared so that recycled
                // text does not remain.
                holder.topicCreateTime.setVisibility(View.GONE);
                holder.topicCreateTime.setText(null);
            }

        } catch (Exception e) {
            CommonUtils.error(e);
        }
        return v;
    }

    /**
     * The view is hidden and cleared first, so a topic found in neither set leaves no header; the
     * reply check comes before the read check, so a topic in both shows only the reply label. Both
     * labels use the tag-in colour resource id.
     */
    private static void setHeader(Context context, TextView textView, TopicItemDTO item,
                                  Set<String> replySet, Set<String> historySet, int color) throws Exception {

        if (textView == null) {
            return;
        }

        if (item == null) {
            textView.setText(null);
            textView.setVisibility(TextView.GONE);
            return;
        }

        if (item.getTopicId() == null) {
            textView.setText(null);
            textView.setVisibility(TextView.GONE);
            return;
        }

        String topicId = item.getTopicId().toString();

        textView.setVisibility(TextView.GONE);
        textView.setText(null);

        if (replySet != null && replySet.contains(topicId)) {
            textView.setText(context.getResources().getString(R.string.reply));
            textView.setVisibility(TextView.VISIBLE);
            textView.setTextColor(context.getResources().getColor(color));

        } else if (historySet != null && historySet.contains(topicId)) {
            textView.setText(context.getResources().getString(R.string.read));
            textView.setVisibility(TextView.VISIBLE);
            textView.setTextColor(context.getResources().getColor(color));
        }
    }

    /**
     * Joins each tag's "tagName" with ", ", so tags a and b give "a, b". The view is hidden when
     * the show-tag preference is "N" or the joined text is blank.
     */
    private static void setTag(Context context, TextView textView, TopicItemDTO item) throws Exception {
        if (textView == null) {
            return;
        }

        if (item == null) {
            textView.setText(null);
            textView.setVisibility(TextView.GONE);
            return;
        }

        String isEnableTag = CommonUtils.getShowTagPreference(context);
        if(CommonUtils.equals(isEnableTag, "N")){
            textView.setText(null);
            textView.setVisibility(TextView.GONE);
            return;
        }

        CollectionHelper colHelper = new CollectionHelper(DTOUtils.getAttrValueFromDTOList(item.getTagList(), "tagName"));
        String tagStr = colHelper.join(", ");

        if (CommonUtils.isBlank(tagStr)) {
            textView.setText(null);
            textView.setVisibility(TextView.GONE);
            return;
        }

        if (CommonUtils.isNotBlank(tagStr)) {
            textView.setText(tagStr);
            textView.setVisibility(TextView.VISIBLE);
        }
    }

    @SuppressWarnings("unused")
    static class ViewHolder {
        public TextView topicBody;
        public TextView topicId;
        public TextView topicOwner;
        public TextView topicCreateTime;
        public TextView topicTag;
    }
}
