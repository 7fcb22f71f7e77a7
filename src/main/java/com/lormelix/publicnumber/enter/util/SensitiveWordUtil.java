package com.lormelix.publicnumber.enter.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词过滤: the words come from the asset sensitive_words.txt (one a line, UTF-8), kept as a
 * character tree. A missing asset leaves the list empty, so nothing is refused.
 */
public class SensitiveWordUtil {

	/** Stop at the shortest word found. */
	public static final int MIN_MATCH_TYPE = 1;
	/** Follow the longest word found. */
	public static final int MAX_MATCH_TYPE = 2;

	private static final String WORD_FILE = "sensitive_words.txt";
	private static final Character END = '\0';

	private final Context context;
	private Map<Character, Object> wordTree = new HashMap<Character, Object>();

	public SensitiveWordUtil(Context context) {
		this.context = context;
	}

	/** Loads the word list into the tree. */
	@SuppressWarnings("unchecked")
	public void initKeyWord() {
		wordTree = new HashMap<Character, Object>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(WORD_FILE), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String word = line.trim().toLowerCase();
					if (word.length() == 0)
						continue;
					Map<Character, Object> node = wordTree;
					for (int i = 0; i < word.length(); i++) {
						Map<Character, Object> next = (Map<Character, Object>) node.get(word.charAt(i));
						if (next == null) {
							next = new HashMap<Character, Object>();
							node.put(word.charAt(i), next);
						}
						node = next;
					}
					node.put(END, Boolean.TRUE);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// No word list: nothing is sensitive.
		}
	}

	/** Whether txt holds any listed word (case-insensitive). */
	public boolean isContaintSensitiveWord(String txt, int matchType) {
		String text = txt.toLowerCase();
		for (int i = 0; i < text.length(); i++) {
			if (checkSensitiveWord(text, i, matchType) > 0)
				return true;
		}
		return false;
	}

	/** Length of the word starting at beginIndex, or 0. */
	@SuppressWarnings("unchecked")
	private int checkSensitiveWord(String txt, int beginIndex, int matchType) {
		Map<Character, Object> node = wordTree;
		int found = 0;
		for (int i = beginIndex; i < txt.length(); i++) {
			node = (Map<Character, Object>) node.get(txt.charAt(i));
			if (node == null)
				break;
			if (node.containsKey(END)) {
				found = i - beginIndex + 1;
				if (matchType == MIN_MATCH_TYPE)
					break;
			}
		}
		return found;
	}
}
