/*
 * Marks an entity class with the SQLite table name that DBUtil uses to create the table and
 * BaseDao uses to query it.
 */
package com.yz.yazhai.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义注解型，通过{@link Table#name()}指定类型对应的表
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name();
}
