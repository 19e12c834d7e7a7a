/*
 * Converts byte arrays: XOR combines two arrays byte by byte, HEX_2_DSP turns bytes into uppercase
 * two-character hex text, and DSP_2_HEX parses that text back, so DSP_2_HEX(HEX_2_DSP(b, n), n)
 * returns b.
 */
package com.privetia.junior.common;

public final class CryptHelper {
	/************************************************************
	 * 异或
	 * */
	public static byte[] XOR(byte[] pSrc1, byte[] pSrc2, int nLen) {
		/******************************************************
		 * 异或nLen位
		 * ******************************************************/
		byte[] pDate = new byte[nLen];
		// Both inputs need at least nLen bytes, else ArrayIndexOutOfBoundsException; e.g. 0x0F ^
		// 0xFF gives 0xF0.
		for (int i = 0; i < nLen; i++)
			pDate[i] = (byte) (pSrc1[i] ^ pSrc2[i]);
		return pDate;
	}

	/************************************************************
	 * DSP转HEX
	 * */
	public static byte[] DSP_2_HEX(byte[] pDSP, int nDSPSize) {
		/******************************************************
		 * 须确保pDSP至少有2 * nDSPSize个字节
		 * ******************************************************/
		byte[] pHex = new byte[nDSPSize];
		// Each pair of characters is parsed in base 16 and narrowed to a byte: "A0" gives 160,
		// stored as -96; a non-hex pair throws NumberFormatException.
		for (int i = 0; i < nDSPSize; i++)
			pHex[i] = (byte) Integer.valueOf(new String(pDSP, 2 * i, 2), 16)
					.intValue();
		return pHex;
	}

	/************************************************************
	 * HEX转DSP
	 * */
	public static byte[] HEX_2_DSP(byte[] pHex, int nHexSize) {
		String sDSP = "";
		int nCrcByte;
		for (int i = 0; i < nHexSize; i++) {
			// The sum equals the byte masked to 0..255, so -96 becomes 160; then 160/16=10 and
			// 160%16=0 give "a0", uppercased later to "A0".
			nCrcByte = (pHex[i] & 0xf0) + (pHex[i] & 0x0f);
			sDSP += Integer.toHexString(nCrcByte / 16);
			sDSP += Integer.toHexString(nCrcByte % 16);
		}
		return sDSP.toUpperCase().getBytes();
	}
}
