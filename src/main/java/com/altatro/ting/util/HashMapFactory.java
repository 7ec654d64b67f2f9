package com.altatro.ting.util;

import java.util.HashMap;

/**
 *  HashMap的工厂方法
 */
public final class HashMapFactory {

	/**
	 * 创建HashMap一个实例,e.g. final HashMap<String, int[]> blah = HashMapFactory.newHashMap();.
	 * @param <K> 键值
	 * @param <V> 对象值
	 * @return 返回一个新的实例
	 */
	public static <K, V> HashMap<K, V> newHashMap() {
		// Type arguments are inferred from the assignment target, so callers need not repeat them.
		return new HashMap<K, V>();
	}
}
