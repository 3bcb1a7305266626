/*
 * Plain JUnit check of the keyword helpers: getReplaceWord turns runs of spaces and Chinese
 * separators into single commas with no empty ends, getWordCount counts the keywords, and
 * getFirst200Words keeps the first 200 keywords.
 */
package com.torlara.jinanwuliu.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CommonUtilsTest {

    @Test
    public void keywordsAreJoinedCountedAndCutAt200() {
        assertEquals("济南,青岛,货车,冷藏", CommonUtils.getReplaceWord(" 济南  青岛，货车、冷藏；"));
        assertEquals(4, CommonUtils.getWordCount(" 济南  青岛，货车、冷藏；"));
        assertEquals(0, CommonUtils.getWordCount("  ，"));

        StringBuilder sb = new StringBuilder();
        // Words 词1 to 词201 are separated by a space or a comma by turn; the cut keeps 词1 to 词200
        // with their separators as typed, while a two-word input comes back unchanged.
        for (int i = 1; i <= 201; i++) sb.append("词").append(i).append(i % 2 == 0 ? "，" : " ");
        String cut = CommonUtils.getFirst200Words(sb.toString());
        assertEquals(200, CommonUtils.getWordCount(cut));
        assertEquals("词1 词2，词3", cut.substring(0, 8));
        assertEquals(true, cut.endsWith("词199 词200"));
        assertEquals("词1 词2", CommonUtils.getFirst200Words("词1 词2"));
    }
}
