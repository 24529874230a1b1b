/*
 * Keeps one shared in-memory history of signed-in accounts and writes the whole list through
 * AccountPersistentHelper after each change. The list is loaded and sorted when the instance is
 * created or reloadData is called. Login, visibility and password updates find entries either by
 * Account equality or by name, and getLastUsedAccount picks the visible entry with the newest
 * lastUsedTime.
 */
package com.yz.yazhai.utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

/**
 * 
 * Basic class for manage all account information
 */
public final class UserAccountManager
{
	/**
	 * Created eagerly when the class initializes, so the first load from storage happens at that
	 * moment.
	 */
	private static UserAccountManager _instance = new UserAccountManager();

	private final AccountPersistentHelper _persistentHelper = AccountPersistentHelper.getInstance();
	private LinkedList<Account> _accountHistory = new LinkedList<Account>();

	private UserAccountManager()
	{
		reloadElements();
	}

	public static UserAccountManager alloc()
	{
		return _instance;
	}

	public final UserAccountManager reloadData()
	{
		reloadElements();
		return _instance;
	}

	public List<Account> getAccountHistory()
	{
		// LinkedList.clone is shallow: callers may change their copy's order or size freely, but
		// its Account objects are the same ones this manager edits and saves.
		return _accountHistory != null && _accountHistory.size() > 0 ? (LinkedList<Account>) _accountHistory.clone() : new LinkedList<Account>();
	}

	public String getAccountHistoryStream()
	{
		JSONArray array = Account.generateHistoryData(_accountHistory);
		return array != null ? EncodeAndDecode.encodeOrDecode(array.toString()) : null;
	}

	/*
	 * 通知账户登录 在登录后 如果在历史表种添加一个新账号
	 */
	public void notifyAccountLogin(Account account)
	{
		// contains and indexOf rely on Account's equals; a match refreshes the stored entry
		// instead of inserting the passed object.
		if (!_accountHistory.contains(account))
		{
			_accountHistory.add(account);
		}
		else
		{
			int index = _accountHistory.indexOf(account);
			_accountHistory.get(index).lastUsedTime = System.currentTimeMillis();
			_accountHistory.get(index).pass = account.pass;
			_accountHistory.get(index).isVisable = true;
		}
		_persistentHelper.save(_accountHistory);
	}

	/*
	 * 修改对应账号可见状态
	 */
	public boolean changeAccountVisability(String name, boolean visable)
	{
		boolean found = false;
		// Only the first entry with the given name is changed, and the list is saved even when no
		// name matches.
		for (Account possibleItem : _accountHistory)
		{
			if (possibleItem.name.equals(name))
			{
				found = true;

				if (possibleItem.isVisable != visable)
				{
					possibleItem.toggleAccountState();
				}

				if (possibleItem.isVisable)
					possibleItem.lastUsedTime = System.currentTimeMillis();
				break;
			}
		}
		_persistentHelper.save(_accountHistory);
		return found;
	}

	/*
	 * 更新登陆 时间
	 */
	public void updateAccountState(String name)
	{
		for (Account account : _accountHistory)
		{
			if (account.name.equals(name))
			{
				account.lastUsedTime = System.currentTimeMillis();
				_persistentHelper.save(_accountHistory);
				break;
			}
		}
	}

	/*
	 * 更新用户登陆名及其密码
	 */
	public void updateAccountState(String name, String password)
	{
		boolean found = false;
		for (Account account : _accountHistory)
		{
			if (account.name.equals(name))
			{
				found = true;
				account.lastUsedTime = System.currentTimeMillis();
				account.pass = password;
				_persistentHelper.save(_accountHistory);
				break;
			}
		}

		// An unknown name is appended as a new account, so this overload acts as insert-or-update.
		if (!found)
		{
			Account newItem = Account.getInstance(name, password);
			newItem.lastUsedTime = System.currentTimeMillis();
			_accountHistory.add(newItem);
			_persistentHelper.save(_accountHistory);
		}
	}

	/*
	 * 获取最后登录账号信息
	 */
	public Account getLastUsedAccount()
	{
		Account lastUsed = null;
		for (Account account : _accountHistory)
		{
			// Hidden accounts are skipped; on equal times the earlier entry in the list wins, and
			// null is returned when none is visible.
			if (account.isVisable && (lastUsed == null || lastUsed.lastUsedTime < account.lastUsedTime))
			{
				lastUsed = account;
			}
		}
		return lastUsed;
	}

	private void reloadElements()
	{
		_accountHistory = _persistentHelper.load();
		try
		{
			// Sorting uses Account's natural order; if it throws, the list keeps the order it was
			// stored in.
			Collections.sort(_accountHistory);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
