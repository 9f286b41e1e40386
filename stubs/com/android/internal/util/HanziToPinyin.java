// Stand-in for Android's internal HanziToPinyin (absent from android-all); pinyin4j does the conversion.
package com.android.internal.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits a name into tokens: each Chinese character becomes a PINYIN token (upper-case pinyin
 * without tone), each run of other text one LATIN or UNKNOWN token whose target is its source.
 */
public final class HanziToPinyin {

	private static final HanziToPinyin INSTANCE = new HanziToPinyin();

	private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

	private HanziToPinyin() {
		mFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return INSTANCE;
	}

	public ArrayList<Token> get(String input) {
		final ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		final StringBuilder run = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			final char c = input.charAt(i);
			final String pinyin = toPinyin(c);
			if (pinyin == null) {
				// Runs keep inner spaces as one token; Android's HanziToPinyin splits Latin text
				// at spaces into separate tokens.
				run.append(c);
			} else {
				addRun(tokens, run);
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
			}
		}
		addRun(tokens, run);
		return tokens;
	}

	private String toPinyin(char c) {
		try {
			final String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
			return (readings == null || readings.length == 0) ? null : readings[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			throw new IllegalStateException(e);
		}
	}

	private static void addRun(ArrayList<Token> tokens, StringBuilder run) {
		final String text = run.toString().trim();
		run.setLength(0);
		if (text.length() == 0) {
			return;
		}
		final int type = isLatin(text) ? Token.LATIN : Token.UNKNOWN;
		tokens.add(new Token(type, text, text));
	}

	private static boolean isLatin(String text) {
		for (int i = 0; i < text.length(); i++) {
			final Character.UnicodeScript script = Character.UnicodeScript.of(text.charAt(i));
			if (script != Character.UnicodeScript.LATIN && script != Character.UnicodeScript.COMMON) {
				return false;
			}
		}
		return true;
	}

	public static final class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public final int type;
		public final String source;
		public final String target;

		private Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}
}
