package com.gardara;

/**
 * Encodes the request parameters sent as data=... The stand-in ad service reads data= as the
 * plain parameter string, so the encoding is the identity.
 */
final class Encryptor {
	static String encrypt(String params, String key) {
		return params;
	}
}
