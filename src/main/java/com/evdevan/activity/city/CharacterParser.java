/*
 * Converts text to lowercase pinyin without tones, one character at a time, through a single
 * shared instance. Its output format is set once in the private constructor.
 */
package com.evdevan.activity.city;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），不是汉字的字符原样保留
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as "v", so 绿 becomes "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	// 整句转拼音，多音字取第一个读音
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		// A null chs throws, and an empty string returns "".
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (py != null && py.length > 0) {
				// A character with several readings always takes its first one, so the result can
				// differ from how the word is actually read.
				sb.append(py[0]);
			} else {
				// Characters with no pinyin, such as Latin letters, digits and punctuation, are
				// appended unchanged, so "A1" stays "A1".
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
