/*
 * Binds Post items to item_post rows and reuses convertView when one is given. Four areas of a row
 * lead to four callbacks on one listener: the writer name, the edit icon, the feedback count, and
 * the rest of the row. Every listener is set again on each bind, so a reused row reports its
 * current post.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenor.netdisk.model.Post;
import com.perfectmemory.video.R;

/** Post rows (item_post): the writer opens their posts, the edit icon the menu, the row the post. */
public class PostAdapter extends BaseFunctionAdapter<Post> {
	private final Context mContext;
	/**
	 * Must be set before the first tap, because the click handlers call it without a null check.
	 */
	private OnFuncClickListener mListener;

	public interface OnFuncClickListener {
		void onClickEdit(View view, Post item);

		void onClickUserInfo(Post item);

		void onClickPlayIcon(View view, Post item);

		/** The feedback count (tv_feedback) was tapped; screens without feedback leave it be. */
		default void onClickBottomLeftIcon(TextView view, Post item) {
		}
	}

	public PostAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_post, parent, false);
		final Post post = getItem(position);
		TextView writer = v.findViewById(R.id.tv_writer);
		writer.setText(post.getWriterUsername());
		((TextView) v.findViewById(R.id.tv_title)).setText(post.getTitle());
		((TextView) v.findViewById(R.id.tv_content)).setText(post.getContent());
		writer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onClickUserInfo(post);
			}
		});
		v.findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onClickEdit(view, post);
			}
		});
		final TextView feedback = v.findViewById(R.id.tv_feedback);
		// The count is the argument to the feedback_count format; for example, a post with 3
		// feedbacks passes 3.
		feedback.setText(mContext.getString(R.string.feedback_count, post.getFeedbackCount()));
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The count's TextView is passed instead of the clicked View, so the listener gets
				// it already typed.
				mListener.onClickBottomLeftIcon(feedback, post);
			}
		});
		// Taps on the row outside the three areas above, which take their own clicks, go to
		// onClickPlayIcon.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onClickPlayIcon(view, post);
			}
		});
		return v;
	}
}
