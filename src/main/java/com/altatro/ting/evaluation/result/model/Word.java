/*
 * Created for each word element; the syll elements after it join syllables in order.
 */
package com.altatro.ting.evaluation.result.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A scored word (score 0..5) and its syllables.
 */
public class Word {
    public String content;
    public float score;
    public List<Syllable> syllables = new ArrayList<Syllable>();
}
