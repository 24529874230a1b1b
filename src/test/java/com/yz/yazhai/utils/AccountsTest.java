/*
 * Tests the saved login accounts. Account writes and reads its JSON store: writing cuts the list
 * in place to its last six entries, and reading drops blank names, sorts newest first and keeps
 * visibility. AccountPersistentHelper must save to the app's private .info file without the plain
 * phone number. UserAccountManager must merge logins of the same uid, choose the most recently
 * used visible account and keep that choice through reloadData. EncodeAndDecode must keep the
 * length and undo itself when applied twice.
 */
package com.yz.yazhai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.yz.yazhai.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** 保存的账号: 存储格式, 文件, 管理者的规则, 编码 */
public class AccountsTest extends AppTestCase {

	private static final String SDCARD_FILE = "/sdcard/ldshowshow/config/.info";

	@Test
	public void storeFormatKeepsTheLastSixValidAccounts() {
		List<Account> accounts = new ArrayList<Account>();
		for (int i = 0; i < 8; i++) {
			accounts.add(new Account("1380000000" + i, "pwd" + i, 1000 + i));
		}
		// Changes account 7's state, so that it loads back as not visible.
		accounts.get(7).toggleAccountState();
		// A blank name must not come back on load.
		accounts.set(5, new Account(" ", "pwd5", 1005));
		JSONObject json = Account.generatePersistentData(accounts);
		// generatePersistentData cuts the list in place: of 8 entries the first two go, so
		// 13800000002 leads.
		assertEquals(6, accounts.size());
		assertEquals("13800000002", accounts.get(0).name);

		LinkedList<Account> loaded = Account.loadDatasFromPersistenData(json.toString());
		// Six entries are kept, but the blank one at old index 5 does not load, which leaves 5.
		assertEquals(5, loaded.size());
		// Loaded accounts are newest first, so 13800000007 with time 1007 leads.
		Account last = loaded.getFirst();
		assertEquals("13800000007", last.name);
		assertEquals("pwd7", last.pass);
		assertEquals(1007, last.lastUsedTime);
		assertFalse(last.isVisable());
		assertTrue(loaded.getLast().isVisable());
		// The names do not appear as plain text in the JSON.
		assertFalse(json.toString().contains("13800000007"));

		// Truncated JSON or null gives an empty list, not an exception.
		assertTrue(Account.loadDatasFromPersistenData("{\"accounts\":[{\"uid\":").isEmpty());
		assertTrue(Account.loadDatasFromPersistenData(null).isEmpty());

		// Accounts are equal when their names match, whatever the password or time.
		assertEquals(new Account("a", "x", 1), new Account("a", "y", 2));
		List<Account> byTime = new ArrayList<Account>(Arrays.asList(new Account("old", "p", 1), new Account("new", "p", 2)));
		Collections.sort(byTime);
		// Natural order puts the later lastUsedTime first.
		assertEquals("new", byTime.get(0).name);
	}

	@Test
	public void savedAccountsComeBackFromThePrivateFile() throws Exception {
		AccountPersistentHelper helper = AccountPersistentHelper.getInstance();
		assertTrue(helper.save(new ArrayList<Account>(Arrays.asList(new Account("13912345678", "secret9", 5)))));
		// With the sdcard copy deleted, load must read the app's private file.
		new File(SDCARD_FILE).delete();
		File privateFile = new File(app.getFilesDir(), ".info");
		String stored = LDFileHelper.loadContentFromLocalSystem(privateFile.getPath());
		// The private file must hold neither the phone number nor the "accounts" key in plain
		// text.
		assertFalse(stored.contains("13912345678") || stored.contains("accounts"));

		LinkedList<Account> loaded = helper.load();
		assertEquals(1, loaded.size());
		assertEquals("13912345678", loaded.get(0).getUUID());
		assertEquals("secret9", loaded.get(0).getPassword());
	}

	@Test
	public void managerRules() throws InterruptedException {
		UserAccountManager manager = UserAccountManager.alloc();
		manager.notifyAccountLogin(Account.getInstance("13700000001", "first1"));
		Thread.sleep(2); // the accounts keep the wall clock's milliseconds
		long now = System.currentTimeMillis();
		manager.notifyAccountLogin(Account.getInstance("13700000001", "second2"));
		// A second login with the same uid replaces the password and time instead of adding an
		// entry.
		assertEquals(1, manager.getAccountHistory().size());
		assertEquals("second2", manager.getLastUsedAccount().getPassword());
		assertTrue(manager.getLastUsedAccount().lastUsedTime >= now);

		Thread.sleep(2);
		manager.updateAccountState("13700000002", "other22");
		assertEquals("13700000002", manager.getLastUsedAccount().getUUID());
		Thread.sleep(2);
		// Without a password, updateAccountState makes an existing account the last used again.
		manager.updateAccountState("13700000001");
		assertEquals("13700000001", manager.getLastUsedAccount().getUUID());
		manager.updateAccountState("13700000001", "third33");
		assertEquals("third33", manager.getLastUsedAccount().getPassword());
		// Two distinct uids give two history entries, whatever the number of updates.
		assertEquals(2, manager.getAccountHistory().size());

		assertTrue(manager.changeAccountVisability("13700000001", false));
		// An unknown uid returns false.
		assertFalse(manager.changeAccountVisability("13700000009", false));
		// A hidden account is passed over, so the visible 13700000002 becomes last used.
		assertEquals("13700000002", manager.getLastUsedAccount().getUUID());
		// reloadData must give the same choice, so visibility was saved.
		assertEquals("13700000002", manager.reloadData().getLastUsedAccount().getUUID());
		Thread.sleep(2);
		manager.changeAccountVisability("13700000001", true);
		// Once visible again, 13700000001 is the last used again, also after a reload.
		assertEquals("13700000001", manager.reloadData().getLastUsedAccount().getUUID());
	}

	@Test
	public void encodeAndDecodeRoundTrip() {
		String plain = "{\"uid\":\"13812345678\",\"pwd\":\"p@ss word\"}";
		String encoded = EncodeAndDecode.encodeOrDecode(plain);
		assertNotEquals(plain, encoded);
		assertEquals(plain.length(), encoded.length());
		// Applying encodeOrDecode twice gives back the plain text, for ASCII and for Chinese
		// alike.
		assertEquals(plain, EncodeAndDecode.encodeOrDecode(encoded));
		String chinese = "{\"pwd\":\"密码123456\"}";
		assertEquals(chinese, EncodeAndDecode.encodeOrDecode(EncodeAndDecode.encodeOrDecode(chinese)));
	}
}
