package com.soldabex.safe.sdk.internal;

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
		PinyinOutputFormat output = new PinyinOutputFormat();
		// 设置音调

		output.setToneType(ToneType.WITHOUT_TONE);
		// 设置为小写
		output.setCaseType(CaseType.LOWERCASE);

		for(char c : chars){
			// 是否是汉字
			if(c > 128){
				// 是汉字
				try{
					String[] py = PinyinHelper.getPinyinArray(c, output);
					if(null != py){ // 若不是汉字或其他字符，此处会是 null
						pinyin.append(py[0].charAt(0));
					}
				}catch(PinyinFormatException e){
					e.printStackTrace();
				}
			}else{
				pinyin.append(c);
			}
		}

		// 过滤符号
		String n = pinyin.toString().replaceAll("\\W", "").trim();

		if (n.length() > 0) {
			n = n.substring(0, 1).toUpperCase();
			pinyin = new StringBuilder();
			pinyin.append(n);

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
