/*
 * Re-enables clicks on PostDetailActivity by setting its mClickable flag back to true whenever it
 * runs.
 */
package com.yz.yazhai.ui.activity;

class EnableClickRunnable implements Runnable{

	final PostDetailActivity activity;
	
	EnableClickRunnable(PostDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mClickable = true;
	}

}
