/*
 * Binds each ReplyCache to one row of the post's reply list: avatar, nickname, gender icon, age,
 * liked state and reply text. Replies that start with the reply prefix get that prefix colored.
 * The avatar, the row and the like icon all share the activity's mMyClick listener together with
 * the row position, so the activity decides what each click does.
 */
package com.yz.yazhai.ui.activity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.yz.share.R;
import com.yz.yazhai.entities.reply.ReplyCache;
import com.yz.yazhai.ui.adapter.CommonAdapter;
import com.yz.yazhai.ui.adapter.ViewHolder;
import com.yz.yazhai.ui.postUtils.ListInfoUtil;

import java.util.List;

class ReplyListAdapter extends CommonAdapter<ReplyCache> {

	final PostDetailActivity activity;

	ReplyListAdapter(PostDetailActivity activity, Context context,
			List<ReplyCache> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.activity = activity;
	}

	@Override
	public void convert(ViewHolder holder, ReplyCache t, int positon) {
		if (t != null) {
			// Passes a sex-dependent icon resource along with the face image URL.
			holder.setImageByUrl(R.id.iv_base_icon, t.getFaceImg(),
					ListInfoUtil.getIconResId(t.getSex()));
			holder.setText(R.id.tv_base_nickname, t.getNickName());
			holder.setImageResource(R.id.iv_base_gender,
					ListInfoUtil.getSexResId(t.getSex()));
			holder.setText(R.id.tv_base_age, t.getAge());
			if (t.isSupport()) {
				holder.setImageResource(R.id.iv_item_post_replylist_support,
						R.drawable.icon_support);
			} else {
				holder.setImageResource(R.id.iv_item_post_replylist_support,
						R.drawable.icon_unsupport);
			}
			String reply = t.getReplyContent();

			// Replies to another reply begin with the two characters 回复; only those two characters
			// get the nickname color.
			if (reply.startsWith("回复")) {
				SpannableStringBuilder style = new SpannableStringBuilder(reply);
				// The span from 0 to 2 covers exactly the prefix; exclusive bounds keep text
				// inserted at either edge uncolored.
				style.setSpan(new ForegroundColorSpan(activity.getResources()
						.getColor(R.color.base_info_nickname)),
						0, 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.setText(R.id.tv_item_post_replylist_replyconent, style);
			} else {
				holder.setText(R.id.tv_item_post_replylist_replyconent, reply);
			}
			// Each of the three views gets the same listener plus the row position, so one handler
			// serves all rows.
			holder.setClickListener(R.id.iv_base_icon, activity.mMyClick,
					positon);
			holder.setClickListener(R.id.ll_post_replylist,
					activity.mMyClick, positon);
			holder.setClickListener(R.id.iv_item_post_replylist_support,
					activity.mMyClick, positon);
		}
	}

}
