// Placeholder, not a working decoder: the strings CommonUtil.jiemi would decode stay hidden.
package com.privetia.junior.common;

/**
 * Placeholder for the 3DES decoder behind CommonUtil.jiemi, which hides the maker's own strings.
 * It is deliberately not a working decoder: nothing in the app calls jiemi, and this returns no
 * plain text.
 */
public class ThreeDes {
    public static byte[] decryptMode(byte[] keybyte, byte[] src) {
        return new byte[0];
    }
}
