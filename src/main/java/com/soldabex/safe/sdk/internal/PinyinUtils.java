/*
 * Derives a single index letter for a name, such as for grouping a list. Letters come from the
 * first usable character, and pinyin4j turns each Chinese character into its toneless lowercase
 * pinyin initial. The result is # when nothing usable remains or when that first character is a
 * digit.
 */
package com.soldabex.safe.sdk.internal;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinUtils {

	/**
	 * 获取文字首字母(A-Z, #[非字母])
	 */
	public static String getFirstLetter(String name) {
		if (name == null) {
			return "#";
		}

		StringBuilder pinyin = new StringBuilder();
		char[] chars = name.toCharArray();

		// 声明一个输出格式对象
		HanyuPinyinOutputFormat output = new HanyuPinyinOutputFormat();
		// 设置音调

		output.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// 设置为小写
		output.setCaseType(HanyuPinyinCaseType.LOWERCASE);

		for(char c : chars){
			// 是否是汉字
			if(c > 128){
				// 是汉字
				try{
					String[] py = PinyinHelper.toHanyuPinyinStringArray(c, output);
					if(null != py){ // 若不是汉字或其他字符，此处会是 null
						// Only the first letter of the first listed reading is kept, so a
						// character with several readings uses its first one.
						pinyin.append(py[0].charAt(0));
					}
				}catch(BadHanyuPinyinOutputFormatCombination e){
					e.printStackTrace();
				}
			}else{
				pinyin.append(c);
			}
		}

		// 过滤符号
		String initials = pinyin.toString().replaceAll("\\W", "").trim();

		if (initials.length() > 0) {
			initials = initials.substring(0, 1).toUpperCase();
			pinyin = new StringBuilder();
			pinyin.append(initials);

			if (Character.isDigit(pinyin.charAt(0))) {
				pinyin = new StringBuilder();
				pinyin.append("#");
			}
		} else {
			pinyin = new StringBuilder();
			pinyin.append("#");
		}

		return pinyin.toString();
	}
}
