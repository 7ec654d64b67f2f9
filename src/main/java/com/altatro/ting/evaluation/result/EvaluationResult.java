/*
 * Filled by ResultParser from a read_sentence element; words starts empty and grows in document
 * order.
 */
package com.altatro.ting.evaluation.result;

import com.altatro.ting.evaluation.result.model.Word;

import java.util.ArrayList;

/**
 * A scored sentence: score 0..5, and its words.
 */
public class EvaluationResult {
    public String content;
    public float score;
    public ArrayList<Word> words = new ArrayList<Word>();
}
