/*
 * Loads and saves the account list as XOR-encoded JSON files and hands the JSON work to Account.
 * load reads the external file first and falls back to the private file only when the external
 * read returns null. It then appends records from every third-party loader whose name is not
 * already present. save writes the same encoded content to both locations.
 */
package com.yz.yazhai.utils;

import android.annotation.SuppressLint;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class AccountPersistentHelper implements IAccountLoader {
	@SuppressLint("SdCardPath")
	private static final String PERSISTENT_DATA_SAVE_PATH = "/sdcard/ldshowshow/config/.info";
	
	private static AccountPersistentHelper _instance = null;

	private AccountPersistentHelper(){}

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static AccountPersistentHelper getInstance(){
		if(_instance == null){
			_instance = new AccountPersistentHelper();
		}
		return _instance;
	}

	@Override
	public LinkedList<Account> load() {
		LinkedList<Account> accounts = new LinkedList<Account>();
		String encryptedContent = LDFileHelper.loadContentFromLocalSystem(PERSISTENT_DATA_SAVE_PATH);

		if(encryptedContent != null){
			/**
			 * 优先读取外部公共数据。
			 */
			accounts.addAll(loadAccountsFromPersistenData(EncodeAndDecode.encodeOrDecode(encryptedContent)));
		}else{
			/**
			 * 如果外部空间的数据没有则再读取内部私有数据。
			 */
			String privateDataContent = LDFileHelper.loadContentFromLocalSystem(getPrivateDataSavePath());
			if(privateDataContent != null)
				accounts.addAll(loadAccountsFromPersistenData(EncodeAndDecode.encodeOrDecode(privateDataContent)));
		}
		
		/**
		 * 读取第三方的登录记录的信息，并合并尚未存在的记录。
		 */
		for (IAccountLoader loader : ThirdPartAccountLoaderFactory.getInstance().getAllThirdPartAccountLoader()) {
			List<Account> thirdPartAccounts = loader.load();
			for (Account _acc : thirdPartAccounts) {
				// contains compares by name only, so a stored record wins over a third-party
				// record with the same name.
				if(!accounts.contains(_acc))accounts.add(_acc);
			}
		}

		return accounts;	
	}

	boolean save(List<Account> accounts){
		if(accounts == null || accounts.size() == 0)
			return false;
		
		boolean isSuccess = false;
		boolean isSuccessOfSaveToPersinalDir = false;

		// This call also trims the caller's list to its last six entries.
		JSONObject jsonObject = generatePersistentData(accounts);
		String encryptedContent = EncodeAndDecode.encodeOrDecode(jsonObject.toString());

		isSuccess = LDFileHelper.saveContentToLocalSystem(encryptedContent, PERSISTENT_DATA_SAVE_PATH, true);
		isSuccessOfSaveToPersinalDir = LDFileHelper.saveContentToLocalSystem(encryptedContent, getPrivateDataSavePath(), true);

		// Reports success when at least one of the two writes succeeded.
		if(encryptedContent == null || (!isSuccess && !isSuccessOfSaveToPersinalDir))
			isSuccess = false;
		else 
			isSuccess = true;
		
		return isSuccess;
	}
	
	private String getPrivateDataSavePath(){
		// Uses the app's private files directory from the context returned by LDContextHelper.
		return LDContextHelper.getContext().getFilesDir().getAbsolutePath() + "/.info";
	}

	private JSONObject generatePersistentData(List<Account> accounts){
		return Account.generatePersistentData(accounts);
	}

	private LinkedList<Account> loadAccountsFromPersistenData(String datas){
		return Account.loadDatasFromPersistenData(datas);
	}
}
