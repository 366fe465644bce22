/*
 * Keeps the process-wide sensitive-word set and character trie, both filled by
 * StrategyManager.initSensitiveWordSet, and checks text against the set by plain substring search.
 * It also builds audio file paths on external storage and tests strings for non-whitespace
 * content.
 */
package com.jaltatix.emm;

import android.os.Environment;

import java.util.HashMap;
import java.util.Set;

public class SensitiveWordFilter {
    /**
     * Replaced as a whole by initSensitiveWordSet while holding this class's lock;
     * containsSensitiveWord reads it without that lock.
     */
    public static Set<String> sensitiveWords;// 敏感词汇容器
    public static HashMap sensitiveWordTrie = null;// trie树的根节点

    /**
     * Scans the words one by one and returns on the first one found as a substring; a null or
     * empty set gives false, otherwise content must not be null.
     */
    public static boolean containsSensitiveWord(String content) {

        if (sensitiveWords != null && sensitiveWords.size() > 0) {

            for (Object sensitiveWord : sensitiveWords) {

                if (content.contains(sensitiveWord.toString())) {
                    return true;
                }
            }
        }

        return false;
    }


    public static String getWavFilePath() {

        // Stays empty when storage is not mounted, so callers must check for an empty path before
        // using it.
        String wavFilePath = "";
        if (isSdCardMounted()) {
            wavFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FinalAudio.wav";
        }
        return wavFilePath;
    }

    public static String getAmrFilePath() {

        String amrFilePath = "";
        if (isSdCardMounted()) {
            amrFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FinalAudio.amr";
        }
        return amrFilePath;
    }

    public static boolean isSdCardMounted() {
        boolean bRet = false;

        String sdState = android.os.Environment.getExternalStorageState();
        if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            bRet = true;
        }

        return bRet;
    }

    // 判断文字是否不是空白
    public static boolean isNotBlank(String s) {
        // For example, null, "" and "   " give false, while "  a" gives true once the scan reaches
        // 'a'.
        int strLen;
        if (s == null || (strLen = s.length()) == 0) {
            return false;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }


}
