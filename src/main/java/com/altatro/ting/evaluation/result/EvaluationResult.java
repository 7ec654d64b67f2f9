package com.altatro.ting.evaluation.result;

import com.altatro.ting.evaluation.result.model.Word;

import java.util.ArrayList;

/**
 * A scored sentence: score 0..5 (rounded), and its words.
 */
public class EvaluationResult {
    public String content;
    public int score;
    public ArrayList<Word> words = new ArrayList<Word>();
}
