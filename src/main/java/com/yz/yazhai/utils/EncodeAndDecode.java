/*
 * XORs each character of a string with a repeating key, so running the result through the same
 * call restores the input. One method therefore serves for both encoding and decoding.
 */
package com.yz.yazhai.utils;

/**
 * 
 * 该类提供了对内容的一种加密和解密的工具类
 * 
 */
public class EncodeAndDecode {
	private static String KEY = "yazhai";
	
	private EncodeAndDecode(){}
	
	/**
	 * 
	 * 异或运算后的所有数据，对原有的数据再次进行一次异或运算就可以还原
	 * 
	 * @param _toDecode 待加密或解密的内容
	 * @return 加密或解密后的密文或明文数据
	 */
	public static String encodeOrDecode(String _toDecode){
		return encodeOrDecode(_toDecode, KEY);
	}

	
	static String encodeOrDecode(String toDecode,String key){
		String decodedDatas = "";
		// A null input or a null key yields an empty string.
		if(toDecode == null || key == null) return decodedDatas;
		
		final char[] src 	= toDecode.toCharArray();
		final char[] dst 	= key.toCharArray();
		
		char[] finalDatas = new char[src.length];
		
		for (int i = 0; i < src.length; i++) {
			finalDatas[i] = (char) (src[i] ^ dst[i % dst.length]);
		}
		
		return new String(finalDatas);
	}
}
