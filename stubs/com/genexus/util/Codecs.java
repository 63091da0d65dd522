// Stand-in for the GeneXus Java runtime's Codecs, which no reachable registry serves: it hands on to the JDK's Base64.
package com.genexus.util;

import java.util.Base64;

public class Codecs {

	public static byte[] base64Encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}
