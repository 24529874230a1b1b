/*
 * Contract for a source that loads saved account records into a linked list.
 */
package com.yz.yazhai.utils;

import java.util.LinkedList;

/**
 * 账号记录的读取者
 */
public interface IAccountLoader {

	LinkedList<Account> load();
}
