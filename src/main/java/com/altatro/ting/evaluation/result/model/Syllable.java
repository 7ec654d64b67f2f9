/*
 * Built from a syll element; score is 0 when total_score is absent.
 */
package com.altatro.ting.evaluation.result.model;

/**
 * A scored syllable: its text and score 0..5.
 */
public class Syllable {
    public String content;
    public float score;
}
