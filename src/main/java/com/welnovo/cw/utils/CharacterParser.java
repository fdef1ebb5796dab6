/*
 * Converts Chinese characters in a string to pinyin one character at a time and leaves any
 * character with no pinyin reading unchanged. One shared instance, built eagerly, keeps the output
 * format set in the constructor.
 */
package com.welnovo.cw.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音,用于按首字母排序和检索
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	/**
	 * Lowercase, toneless output with ü written as v, so every reading is plain ASCII letters.
	 */
	private HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把字符串中的汉字转为拼音,其他字符保持不变,如 "差旅费A" 为 "chailvfeiA"
	 * 
	 * @param chs 要转换的字符串
	 * @param full true为完整拼音,false为每个汉字只取拼音首字母
	 * @return
	 */
	public String parse(String chs, boolean full) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyins = null;
			try {
				// When a character has several readings, the first one returned is used. A format
				// exception leaves pinyins null, so that character is copied as is.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins == null || pinyins.length == 0) {
				buffer.append(c);
			} else if (full) {
				buffer.append(pinyins[0]);
			} else {
				// Initial-letter mode keeps one letter per character, so "差旅费A" gives "clfA".
				buffer.append(pinyins[0].charAt(0));
			}
		}
		return buffer.toString();
	}

}
