/*
 * Holds one login record (name, password, last-used time, visibility) and converts lists of such
 * records to and from two JSON layouts. The persistent layout XORs the name and password through
 * EncodeAndDecode on write, and the four-argument getInstance XORs them back on read.
 * generatePersistentData keeps only the last six list entries, and loadDatasFromPersistenData
 * drops any entry that fails isValid. The history layout leaves out the password. Equality and
 * hashing use the name alone, and sorting runs from most to least recently used.
 */
package com.yz.yazhai.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Account implements Comparable<Account> {
	
	/**
	 * JSON 数据的解析
	 */
	private static final String JSON_KEY_USERID					=	"uid";
	private static final String JSON_KEY_PWD					=	"pwd";
	private static final String JSON_KEY_LASTUSEDTIME			=	"lastUsedTime";
	/**
	 * Written as a boolean by transformToStoreFormat and read back with getBoolean, but written as
	 * the integer 1 or 0 by transformToHistoryFormat.
	 */
	private static final String JSON_KEY_VISABLESTATE			=	"visibleState";
	
	/**
	 * Only the persistent layout wraps its array under this key; generateHistoryData returns the
	 * bare array.
	 */
	private static final String JSON_KEY_PERSISTENT_DATA_CONTENT_ARRAY_NAME	=	"accounts";
	
	/**
	 * 每个Account实例都要的属性
	 */
	final String name;
	String pass;

	long lastUsedTime;
	String formatLastUsedTime;
	
	boolean isVisable = false;
	
	private Account(String name,String pass,long lastUsedTime,boolean isVisable){
		this.name = name;
		this.pass = pass;
		
		this.lastUsedTime = lastUsedTime;
		this.isVisable = isVisable;
		
		this.formatLastUsedTime = formatLastUseTime(lastUsedTime);
	}
	/**
	 * 
	 * @param name			用户名
	 * @param pass			密码
	 * @param lastUsedTime 	上次使用时间
	 */
	public Account(String name,String pass,long lastUsedTime) {
		this(name, pass, lastUsedTime, true);
	}
	
	/**
	 * 
	 * 将传进来的List生成{@link JSONArray JSONArray形式},具体格式如下所示：
	 * <pre>
	 *  [{
	 *     uid 						=> "filed 1"		// 用户名
	 *     lastUsedTime				=> "filed 2"		// 上次使用的时间
	 *     visibleState 			=> "filed 3"		// 可见状态，1 为可见，0 为不可见
	 * },{
	 * 	   ............................				// 如果有多个登录名记录则有多个以上的Json对象。		
	 * }]
	 * </pre>
	 * 只有有效的记录才会被写入。
	 * @param accounts 要解析的数据列表
	 * @return 解析后的JSONArray对象,如果列表为null或为空则返回null
	 */
	public static JSONArray generateHistoryData(List<Account> accounts){
		// An empty list yields null rather than an empty array, so callers must check for null.
		if(accounts == null || accounts.size() == 0)return null;
		
		JSONArray historyDatas = new JSONArray();
		for (Account account : accounts) {
			if(account.isValid()){
				JSONObject data = account.transformToHistoryFormat();
				if(data != null){
					historyDatas.put(data);
				}
			}
		}
		
		return historyDatas;
	}
	
	/**
	 * 
	 * 将传进来的List生成{@link JSONObject JSONObject形式},具体格式如下所示：
	 * <pre>
	 * {
	 *  accounts => [{
	 *     uid 						=> "filed 1"		// 用户名（加密）
	 *     pwd						=> "filed 2"		// 密码（加密）
	 *     lastUsedTime				=> "filed 3"		// 上次使用的时间
	 *     visibleState             => "filed 4"		// 可见状态
	 *  },{
	 * 	   ............................				// 如果有多个登录名记录则有多个以上的Json对象。		
	 *  }]
	 * }
	 * </pre>
	 * 从列表末尾开始只保留最后六条记录，更早的记录会从传入的列表中删除。
	 * @param accounts 要解析的数据列表
	 * @return 解析后的JSONObject对象,有可能为null，表示列表为空或生成不成功
	 */
	static JSONObject generatePersistentData(List<Account> accounts){
		if(accounts == null || accounts.size() == 0)return null;
		
		JSONArray datas = new JSONArray();
		// Walks from the last element backwards, so i counts positions from the end and the JSON
		// array comes out in reverse list order.
		for (int i = 0; i < accounts.size(); ++i) {
			int position = accounts.size() - i - 1;
			Account account = accounts.get(position);
			
			// From the seventh-from-last entry on, elements are removed from the caller's list,
			// and decrementing i keeps i at 6 while the shrinking size moves position back by one.
			// With 8 entries, positions 7 to 2 are written, then position 1 and position 0 are
			// removed, leaving 6.
			if(i > 5){	
				accounts.remove(position);
				--i;
				continue;
			}
			
			// Invalid entries among the last six are skipped but stay in the list, so fewer than
			// six objects can be written.
			if(account.isValid()){
				JSONObject data = account.transformToStoreFormat();
				datas.put(data);
			}
		}
		
        JSONObject _return = new JSONObject();

        try {
			_return.put(JSON_KEY_PERSISTENT_DATA_CONTENT_ARRAY_NAME, datas);
		} catch (JSONException e) {
			_return = null;
		}
        
        return _return;					
	}
	
	/**
	 * 解析持久化数据，格式不对时返回空列表。
	 */
	static LinkedList<Account> loadDatasFromPersistenData(String jsonContent){
		LinkedList<Account> accounts = new LinkedList<Account>();

		if(jsonContent == null) return accounts;

		try{
			JSONObject dummyObject = new JSONObject(jsonContent);

			// A missing array key or a non-object element throws and the catch empties the list,
			// while an element missing a field only makes getInstance return null and is skipped
			// alone.
			JSONArray vaildAccountArray = dummyObject.getJSONArray(JSON_KEY_PERSISTENT_DATA_CONTENT_ARRAY_NAME);
			int datasSize = vaildAccountArray.length();
			for (int i = 0; i < datasSize; i++) {
				JSONObject singlerJsonObject = vaildAccountArray.getJSONObject(i);
				Account account = getInstance(singlerJsonObject);
				if(account != null && account.isValid()) accounts.add(account);
			}

		}catch(JSONException e){
			accounts.clear();
		}

		return accounts; 
	}

	/**
	 * 创建一个{@link Account Account 对象}
	 */
	static Account getInstance(JSONObject jsonObject){	
		Account account = null;

		try {
			// Any absent or mistyped field throws inside this call and leaves account null.
			account = Account.getInstance(
					jsonObject.getString(JSON_KEY_USERID),
					jsonObject.getString(JSON_KEY_PWD),
					jsonObject.getLong(JSON_KEY_LASTUSEDTIME),
					jsonObject.getBoolean(JSON_KEY_VISABLESTATE));
		} catch (JSONException e) {}
		return account;
	}
	
	/**
	 * 用明文的登录名和密码生成一个 Account 实例，上次使用时间为 0 到 9999 之间的随机值。
	 * @param name 登录名的明文字符串
	 * @param pwd  为登录名设置的密码的明文字符串
	 * @return 相应的{@link Account Account 对象}，如果 <code>name</code> 或 <code>pwd</code> 为 null，则返回null
	 */
	public static Account getInstance(String name,String pwd){
		if(name == null || pwd == null)
			return null;
		// The random time is 0 to 9999 milliseconds after the epoch, so under compareTo these
		// records sort after any record with a real timestamp.
		return new Account(name, pwd, new Random().nextInt(10000));
	}

	private static Account getInstance(String name,String pwd,long lastUsedTime,boolean isVisable){
		if(name == null || pwd == null)
			return null;
		return new Account(
				EncodeAndDecode.encodeOrDecode(name),
				EncodeAndDecode.encodeOrDecode(pwd),
				lastUsedTime,
				isVisable);
	}

	public String getUUID(){
		return name;
	}
	
	public String getPassword() {
		return pass;
	}
	
	public String getFormatLastUsedTime() {
		return formatLastUsedTime;
	}
	
	public boolean isVisable() {
		return isVisable;
	}

	@Override
	public int compareTo(Account o) {
		// The arguments are swapped so newer records sort first: with this at 100 and o at 200 the
		// result is positive, so this sorts after o.
		return Long.compare(o.lastUsedTime, this.lastUsedTime);
	}

	@Override
	public boolean equals(Object o) {
		// Two records with the same name but different passwords are equal;
		// AccountPersistentHelper.load relies on this through contains to skip duplicate names.
		return o instanceof Account && name.equals(((Account) o).name);
	}
	
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	@Override
	public String toString() {
		return "Account [name=" + name + ", pass=" + pass + ", lastUsedTime=" + lastUsedTime  
				+ ", formatLastUsedTime=" + formatLastUsedTime + ", isVisable=" + isVisable + "]";
	}
	
	void toggleAccountState(){
		isVisable = !isVisable;
	}
	
	boolean isValid(){
		// replaceAll removes only space characters, so a name of three spaces is invalid while a
		// name made of tabs passes.
		return name != null &&
				name.replaceAll(" ", "").length() > 0 &&
				pass != null &&
				pass.replaceAll(" ", "").length() > 0;
	}
	
	private JSONObject transformToStoreFormat(){
		Map<String , Object> datas = new HashMap<String, Object>(4);
		datas.put(JSON_KEY_USERID		, EncodeAndDecode.encodeOrDecode(name));
		datas.put(JSON_KEY_PWD			, EncodeAndDecode.encodeOrDecode(pass));
		datas.put(JSON_KEY_LASTUSEDTIME	, lastUsedTime);
		datas.put(JSON_KEY_VISABLESTATE	, isVisable);
		
		return new JSONObject(datas);
	}
	
	private JSONObject transformToHistoryFormat(){
		Map<String, Object> datas = new HashMap<String, Object>(2);
		// Unlike the persistent layout, the name is written as is and the password is left out.
		datas.put(JSON_KEY_USERID, name);
		datas.put(JSON_KEY_LASTUSEDTIME, lastUsedTime);
		datas.put(JSON_KEY_VISABLESTATE, isVisable ? 1 : 0);
		
		return new JSONObject(datas);
	}
	
	private JSONObject transformToUploadFormat(){
		JSONObject uploadFormat = null;
		try {
			uploadFormat = new JSONObject();

			uploadFormat.put(JSON_KEY_USERID, name);
			uploadFormat.put(JSON_KEY_PWD,pass);
			uploadFormat.put(JSON_KEY_LASTUSEDTIME, lastUsedTime);
		} catch (JSONException e) {
			uploadFormat = null;
		}
		
		return uploadFormat;
	}
	
	private String formatLastUseTime(long lastUsedTimeMills){
		Date date = new Date(lastUsedTimeMills);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}
}
