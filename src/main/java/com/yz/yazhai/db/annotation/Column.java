package com.yz.yazhai.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义注解类
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

	/**
	 * @return 属性在数据库中对应的字段名称，必须给定
	 */
	String name();

	/**
	 * @return 该字段是否是唯一ID,不重复不为 null , 默认 false
	 */
	boolean id() default false;

	/**
	 * @return 该字段的字段类型(一对一，多对多，关系属性)，默认 UNKNOW
	 */
	ColumnType type() default ColumnType.UNKNOW;

	/**
	 * @return 该字段是否是自增长 (需要定义 id = true)，默认 false
	 */
	boolean autoincrement() default false;

	enum ColumnType {
		TONE, TMANY, SERIALIZABLE, UNKNOW
	}
}
