/*
 * Collects suggested keyword strings in insertion order. getPromptKeywords hands out the live
 * list, so callers see later additions.
 */
package com.draronia.abwangpu.types;

import java.util.ArrayList;

public class SuggestedWordList implements AbType {
    private ArrayList<String> mPromptKeywords = new ArrayList<String>();

    public void addKeyWords(String keywords) {
        mPromptKeywords.add(keywords);
    }

    public ArrayList<String> getPromptKeywords() {
        return mPromptKeywords;
    }
}
