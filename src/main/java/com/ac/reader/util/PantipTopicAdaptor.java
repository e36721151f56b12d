/*
 * Each row is rebound from the CommentDTO at its position every time the list view asks for it,
 * and every part of the row is reset on each bind, so recycled rows carry nothing over from an
 * earlier comment. The constructor requires the Context to be the PantipTopicActivity, because the
 * click handlers call straight into it. setList only swaps the list, so the caller must call
 * notifyDataSetChanged afterwards. An image that finishes loading rebinds the whole list, which
 * runs the message HTML and the image getter again.
 */
package com.ac.reader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ac.reader.R;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.dto.CommentDTO;

import java.util.List;

/**
 * Rows of the topic screen: the topic owner, then comments and their replies. The message is HTML
 * with its images (through ImageUtils, when the image setting is on); vote, emotion and the replies
 * control call back into PantipTopicActivity.
 */
public class PantipTopicAdaptor extends BaseAdapter {

	private final Context context;

	private final PantipTopicActivity activity;

	private List<CommentDTO> mList;

	private final int layout;

	private final ImageUtils imageUtils;

	/**
	 * Html.fromHtml calls this once for each img tag in the message. When images are off, or no
	 * bitmap comes back at once, it returns a transparent ColorDrawable. Its intrinsic size is -1,
	 * which Math.max turns into bounds of 0 by 0, so the missing image takes no space.
	 */
	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Bitmap bitmap = null;
			if ("Y".equals(CommonUtils.getImagePreference(context))) {
				bitmap = imageUtils.asyncLoading(source, new ImageUtils.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap loaded, String imageUrl) {
						if (loaded != null) {
							// Rebinding the whole list makes getView parse the message again, and
							// each image is then asked for again through asyncLoading; a null load
							// changes nothing, so no redraw is made for it.
							notifyDataSetChanged();
						}
					}
				});
			}
			Drawable drawable = bitmap == null ? new ColorDrawable(0) : new BitmapDrawable(context.getResources(), bitmap);
			drawable.setBounds(0, 0, Math.max(0, drawable.getIntrinsicWidth()), Math.max(0, drawable.getIntrinsicHeight()));
			return drawable;
		}
	};

	public PantipTopicAdaptor(Context context, List<CommentDTO> list, int layout) {
		this.context = context;
		// Any other kind of Context makes this cast throw ClassCastException at construction.
		this.activity = (PantipTopicActivity) context;
		this.mList = list;
		this.layout = layout;
		this.imageUtils = new ImageUtils(context);
	}

	public void setList(List<CommentDTO> list) {
		this.mList = list;
	}

	public void closeImageUtils() {
		imageUtils.clearThreadList();
	}

	@Override
	public int getCount() {
		// A null list reads as empty, while getItem and getView assume a list is present.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		final CommentDTO dto = mList.get(position);
		int fontSize = CommonUtils.getFontSize(context);

		TextView title = (TextView) row.findViewById(R.id.commentTitle);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		title.setText(Html.fromHtml(dto.getTitle()));

		TextView message = (TextView) row.findViewById(R.id.commentMessage);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		// A blank message is shown as empty text rather than being passed to Html.fromHtml.
		message.setText(CommonUtils.isBlank(dto.getMessage()) ? "" : Html.fromHtml(dto.getMessage(), imageGetter, null));

		((TextView) row.findViewById(R.id.commentOwner)).setText(dto.getUserDTO().getUserName() + "  " + dto.getCreatedTime());

		TextView vote = (TextView) row.findViewById(R.id.commentVote);
		vote.setText("+ โหวต (" + dto.getVoteCount() + ")");
		vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dto is captured for each bind, so a tap acts on the comment this row showed when
				// the listener was set.
				activity.addVoteScore(dto);
			}
		});

		TextView emo = (TextView) row.findViewById(R.id.commentEmo);
		emo.setText("แสดงความรู้สึก (" + dto.getEmoCount() + ")");
		emo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.addEmoScore(dto);
			}
		});

		// Embedded replies open on the first tap (or at once with the show-all-sub-comments setting);
		// the last of them, when more exist, fetches the rest.
		TextView reply = (TextView) row.findViewById(R.id.commentReply);
		if (CommonUtils.isNotBlank(dto.getReplyList())) {
			reply.setVisibility(View.VISIBLE);
			reply.setText("ดูความคิดเห็นย่อย (" + dto.getReplyCount() + ")");
			reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is the one at bind time; the automatic path below looks it up
					// again with indexOf.
					activity.showSubCommentFirstTime(dto, position);
				}
			});
			if (CommonUtils.getShowAllSubCommentPreference(context)) {
				// Posting runs the expansion after the current layout pass rather than inside
				// getView. By then the list may have changed, so the check makes it do nothing
				// once the reply list is empty or the comment has left mList.
				parent.post(new Runnable() {
					@Override
					public void run() {
						if (CommonUtils.isNotBlank(dto.getReplyList()) && mList.contains(dto)) {
							activity.showSubCommentFirstTime(dto, mList.indexOf(dto));
						}
					}
				});
			}
		} else if (dto.isHasSubComment()) {
			reply.setVisibility(View.VISIBLE);
			reply.setText("ดูความคิดเห็นย่อยเพิ่มเติม");
			reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reached only when no replies came embedded but the comment still has
					// sub-comments.
					activity.getReplyList(dto, position);
				}
			});
		} else {
			// Must be set explicitly, because a recycled row may still show the reply control of
			// an earlier comment.
			reply.setVisibility(View.GONE);
		}
		return row;
	}
}
