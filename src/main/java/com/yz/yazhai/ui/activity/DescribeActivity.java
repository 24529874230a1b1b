/*
 * Walks the user through seven fixed questions one at a time, using an edit box capped at 8
 * characters. query loads the saved answers into mAnswers before onCreate shows question mCount,
 * and changeQuestion moves to the next one. Confirming uploads the current answer; on success the
 * callback stores it in mAnswers and in the global user's extend info. Every exit path returns
 * result code 1 with a boolean "flag" extra that is true once any save has succeeded.
 */
package com.yz.yazhai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.entities.UserExtendInfo;
import com.yz.yazhai.ui.activity.base.BaseActivity;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

public class DescribeActivity extends BaseActivity implements View.OnClickListener{
	private TextView m_txtQuestion;
	TextView m_txtHasnum;
	EditText m_etAnswer;
	private Button m_btnNextone;
	private String[] mQuestions;
	String[] mAnswers;
	/**
	 * Index of the question on screen, from 0 to 6; it indexes both mQuestions and mAnswers.
	 */
	int mCount=0;
	private final int NUM=8;//字数范围8个
	/**
	 * Becomes true after the first successful upload and is never reset; it is sent back as the
	 * "flag" extra.
	 */
	boolean mFlag = false;
	
	/**
	 * The caller gets result code 1 through onActivityResult when this screen closes.
	 */
	public static void actionStart(Activity activity, int code) {
        Intent intent = new Intent(activity, DescribeActivity.class);
        activity.startActivityForResult(intent, code);
    }
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_describe);
		
		mQuestions = new String[]{"最讨厌的明星?","认为最贱的恋爱方式?"
				,"最讨厌别人碰我哪里?","最讨厌什么星座的人?","玩过最坑的游戏?",
				"认为最恶心的电影?","最不喜欢的城市?"};
		// Seven slots, one per question; query may replace this array, but every slot ends up
		// non-null, so the length() calls below cannot fail.
		mAnswers= new  String[7];
		query();
		m_txtQuestion=(TextView)findViewById(R.id.txt_describe_activity_question);//问题
		m_txtHasnum=(TextView)findViewById(R.id.txt_describe_activity_hasnum);//剩余个数
		m_etAnswer=(EditText)findViewById(R.id.et_describe_activity_answer);//答案
		
		Button btnSure=(Button)findViewById(R.id.btn_describe_activity_sure);//确认
		LinearLayout llBack = (LinearLayout)findViewById(R.id.ll_describe_activity_back);
		Button btn_goback = (Button)findViewById(R.id.btn_describe_activity_goback);
		m_btnNextone=(Button)findViewById(R.id.btn_describe_activity_nextone);//下一个按钮
		
		btnSure.setOnClickListener(this);
		llBack.setOnClickListener(this);
		btn_goback.setOnClickListener(this);
		m_btnNextone.setOnClickListener(this);
		
		m_txtQuestion.setText(mQuestions[mCount]);
		m_etAnswer.setText(mAnswers[mCount]);
		// For example, a saved answer "abc" gives count 3 and the counter shows "5/8" in grey; an
		// 8-character answer shows "0/8" in red.
		int count = mAnswers[mCount].length();
		m_etAnswer.setSelection(count);//来到末尾
		m_txtHasnum.setText((NUM-count)+"/"+NUM);
		if (count == NUM) {
			m_txtHasnum.setTextColor(Color.RED);
		} else {
			m_txtHasnum.setTextColor(0xffd7d7d7);
		}
		//如果用户输入超过字数限制，就会自动删除
		m_etAnswer.addTextChangedListener(new TextWatcher() {
            // Filled by onTextChanged and read in afterTextChanged to detect input longer than
            // NUM.
            private CharSequence temp;//改变后的文本  
            private int selectionStart;  
            private int selectionEnd;  
              
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                temp = s;  
            }  
              
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            }  
              
            @Override  
            public void afterTextChanged(Editable s) {  
                // Runs after every edit, including setText calls made by code, so the counter
                // always reflects the current text.
                int number = NUM-s.length();  
                m_txtHasnum.setText((number)+"/"+NUM);  
                if (number == 0) {
                	m_txtHasnum.setTextColor(Color.RED);
                } else {
                	m_txtHasnum.setTextColor(0xffd7d7d7);
                }
                
                selectionStart = m_etAnswer.getSelectionStart();  
                selectionEnd = m_etAnswer.getSelectionEnd();  
                // When a typed character makes the text 9 long with the cursor at 9, the range 8
                // to 9 is deleted, dropping that character. The text is then set again and the
                // cursor moved to the end.
                if (temp.length() > NUM) {  
                    s.delete(selectionStart-1, selectionEnd);  
                    m_etAnswer.setText(s);  
                    m_etAnswer.setSelection(s.length());  
                }  
            }  
        }); 
		
	}
	/**
	 * 读取用户已保存的答案
	 */
	private void query(){
		// Slots are filled in question order (star, love, touch, constellation, game, film, city);
		// saveToUser uses the same index mapping.
		int i=0;
		UserExtendInfo extendInfo = YazhaiApplication.getCurrentUser().getExtendInfo();
		if (extendInfo==null) {
			mAnswers = new String[]{"","","","","","",""};
		} else {
			mAnswers[i++] = extendInfo.getHateStar();
			mAnswers[i++] = extendInfo.getHateLove();
			mAnswers[i++] = extendInfo.getHateTouch();
			mAnswers[i++] = extendInfo.getHateConstellation();
			mAnswers[i++] = extendInfo.getHateGame();
			mAnswers[i++] = extendInfo.getHateFilm();
			mAnswers[i++] = extendInfo.getHateCity();
			for (i = 0; i < 7; i++) {
				// Null or empty values become "", so the length calls in onCreate and
				// changeQuestion are safe.
				if (TextUtils.isEmpty(mAnswers[i])) {
					mAnswers[i]="";
				}
			}			
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Both back controls return the same result as the hardware back key.
		case R.id.ll_describe_activity_back:
		case R.id.btn_describe_activity_goback:
			Intent intent = new Intent();
			intent.putExtra("flag", mFlag);
			setResult(1, intent);
			finish();
			break;
		case R.id.btn_describe_activity_sure:			
			 // Whitespace-only input trims to length 0 and is rejected with a toast, so nothing is
			 // uploaded.
			 String answer = m_etAnswer.getText().toString().trim();
			 if (answer.length()==0) {
				 Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
				 return;
			 }
			 save(answer);//上传答案
			break;
		case R.id.btn_describe_activity_nextone:
			// On the last question the button only turns grey and never wraps back to question 0.
			if (mCount==6) {	//如果到了最后一个
				m_btnNextone.setBackgroundResource(R.drawable.btn_nextone_gray);
			} else {
				changeQuestion();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 上传当前问题的答案
	 * @param text  
	 */
	private void save(final String text){
		final int index = mCount;//回答的问题, 回调前用户可能已换题
    	HttpUtil.updateExtendInfo(index, text, new YzRequestCallBack<ResultEntity>() {
			@Override
			public void onSuccess(ResultEntity t) {
				// A null response is handled like a network failure and shows the no-network
				// toast.
				if (t == null) {
					onFailure(null, null);
					return;
				}
				HttpUtil.checkCode(DescribeActivity.this, t.getCode());
				// Only code 1 counts as saved; any other code leaves mAnswers and the user info
				// unchanged.
				if (t.getCode() == 1) {
					saveToUser(index, text);
					mAnswers[index] = text;
					mFlag = true;
					// Saving the last question closes the screen with flag true; otherwise it
					// advances only if the user has not already moved on, so a late reply does not
					// skip a question.
					if (index==6){//如果到了最后一个,直接结束
						Intent intent = new Intent();
						intent.putExtra("flag", mFlag);
						setResult(1, intent);
						finish();
					} else if (index == mCount) {
						changeQuestion();//还在这一题时换下一题
					}
				} else {
					ToastUtil.showShort(getApplicationContext(), "未知错误,保存失败");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showShort(getApplicationContext(), R.string.no_network);
			}
		});
    }
	/**
	 * 保存到用户信息中
	 * @param index 问题的下标
	 * @param text
	 */
	final void saveToUser(int index, String text) {
		// Does nothing when there is no global user. A missing extend info is created and written
		// back, so the first saved answer starts a new record.
		if (YazhaiApplication.sUser!=null) {
			UserExtendInfo extendInfo = YazhaiApplication.sUser.getExtendInfo();
			if (extendInfo==null) {
				extendInfo = new UserExtendInfo();
			}
			switch (index) {
			case 0:
				extendInfo.setHateStar(text);
				break;
			case 1:
				extendInfo.setHateLove(text);
				break;
			case 2:
				extendInfo.setHateTouch(text);
				break;
			case 3:
				extendInfo.setHateConstellation(text);
				break;
			case 4:
				extendInfo.setHateGame(text);
				break;
			case 5:
				extendInfo.setHateFilm(text);
				break;
			case 6:
				extendInfo.setHateCity(text);
				break;
			default:
				break;
			}
			YazhaiApplication.sUser.setExtendInfo(extendInfo);	
		}
	}
	
	/**
	 * 切换到下一个问题
	 */
	final void changeQuestion() {
		// The modulo wraps 6 to 7 to 0, keeping the index inside both arrays.
		mCount++;
		mCount%=7;
		m_txtQuestion.setText(mQuestions[mCount]);
		m_etAnswer.setText("");
		// The watcher reacts to this setText; the counter is then recomputed from the stored
		// answer, as in onCreate.
		m_etAnswer.setText(mAnswers[mCount]);
		int count = mAnswers[mCount].length();
		m_etAnswer.setSelection(count);//来到末尾
		m_txtHasnum.setText((NUM-count)+"/"+NUM);
		if (count == NUM) {
			m_txtHasnum.setTextColor(Color.RED);
		} else {
			m_txtHasnum.setTextColor(0xffd7d7d7);
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held key repeats with a count above 0, so the result is set only on the first press;
        // super then handles the key and normally closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("flag", mFlag);
            setResult(1, intent);
        }
        return super.onKeyDown(keyCode, event);
    }
	
	
}
