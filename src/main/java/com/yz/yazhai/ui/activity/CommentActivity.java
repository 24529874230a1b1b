/*
 * Edits the user's personal motto, capped at NUM characters, and hands it back to the caller as an
 * activity result. The field is preloaded from the stored user's base info, a counter shows the
 * remaining characters and turns red at zero, and a text watcher trims input that goes past the
 * cap. Save returns the trimmed text under the comment extra with result code 1000; back closes
 * without setting a result.
 */
package com.yz.yazhai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.UserBaseInfo;
import com.yz.yazhai.ui.activity.base.BaseActivity;
import com.yz.yazhai.ui.postUtils.ToastUtil;

/**
 * 修改资料,个性宣言
 */
public class CommentActivity extends BaseActivity {
    final int NUM = 24;
    EditText m_etComment;
    TextView m_txtHasnum;

    /**
     * The caller receives the saved text in onActivityResult under this requestCode.
     */
    public static void actionStart(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CommentActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        m_etComment = (EditText) findViewById(R.id.et_comment_activity_comment);
        m_txtHasnum = (TextView) findViewById(R.id.txt_comment_activity_hasnum);

        LinearLayout ll_save = (LinearLayout) findViewById(R.id.ll_comment_activity_save);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_comment_activity_back);

        // Expects YazhaiApplication.sUser to be set, since getBaseInfo is called on it directly;
        // with no stored comment the counter starts at 24/24.
        UserBaseInfo userBaseInfo = YazhaiApplication.sUser.getBaseInfo();
        if (null != userBaseInfo && !TextUtils.isEmpty(userBaseInfo.getComment())) {
            m_etComment.setText(userBaseInfo.getComment());
            int hasNum = userBaseInfo.getComment().length();
            // Example: a stored 10-character comment puts the cursor after it and shows 14/24 in
            // grey.
            int restNum = NUM - hasNum;
            m_etComment.setSelection(hasNum);
            m_txtHasnum.setText(restNum + "/" + NUM);
            if (restNum == 0) {
                m_txtHasnum.setTextColor(Color.RED);
            } else {
                m_txtHasnum.setTextColor(Color.parseColor("#D7D7D7"));
            }
        } else {
            m_txtHasnum.setText(NUM + "/" + NUM);
        }

        /** 最大输入24个字符 */
        m_etComment.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart; // 光标起始位置
            private int selectionEnd; // 光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The latest full text is kept so afterTextChanged can test its length against
                // NUM.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = NUM - s.length();
                m_txtHasnum.setText(number + "/" + NUM);
                if (number == 0) {
                    m_txtHasnum.setTextColor(Color.RED);
                } else {
                    m_txtHasnum.setTextColor(Color.parseColor("#D7D7D7"));
                }
                selectionStart = m_etComment.getSelectionStart();
                selectionEnd = m_etComment.getSelectionEnd();
                // Over the cap, the character before the cursor is deleted and the text is set
                // again, which fires this watcher once more; typing a 25th character at the end
                // thus leaves 0/24 in red with the cursor at the end.
                if (temp.length() > NUM) {
                    s.delete(selectionStart - 1, selectionEnd);
                    m_etComment.setText(s);
                    m_etComment.setSelection(s.length());
                }
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = m_etComment.getText().toString().trim();
                // Whitespace-only input trims to empty, so it is refused with a toast and the
                // screen stays open.
                if (!TextUtils.isEmpty(content)) {
                    Intent intent = getIntent();
                    intent.putExtra("comment", content);
                    // The extra is put on the intent that started this activity and sent back with
                    // code 1000.
                    setResult(1000, intent);
                    finish();
                } else {
                    ToastUtil.showShort(CommentActivity.this, "叛逆宣言不能为空");
                }

            }
        });
    }

}
