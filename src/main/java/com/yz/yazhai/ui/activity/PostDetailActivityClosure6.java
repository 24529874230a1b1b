package com.yz.yazhai.ui.activity;

class PostDetailActivityClosure6 implements Runnable{

	final PostDetailActivity activity;
	
	PostDetailActivityClosure6(PostDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mClickable = true;
	}

}
