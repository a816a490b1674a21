/*
 * Converts text to lowercase pinyin without tones using pinyin4j. A single shared instance is
 * used, and its output format is set once in the private constructor.
 */
package com.talvatia.mgr.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to pinyin, for sorting and indexing names by letter.
 */
public class CharacterParser {
	private static CharacterParser instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** The pinyin of each Chinese character, other characters as they are: "北京" gives "beijing". */
	public String getSelling(String text) {
		StringBuilder out = new StringBuilder();
		// A null text throws NullPointerException here.
		for (char c : text.toCharArray()) {
			String[] pinyin = null;
			try {
				// A non-Chinese character gives null. A character with several readings gives all
				// of them, but only the first listed is used.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// If this is thrown, pinyin stays null and the character is copied unchanged.
				e.printStackTrace();
			}
			out.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return out.toString();
	}
}
