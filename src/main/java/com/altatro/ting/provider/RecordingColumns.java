/*
 * Column names for a recording row, keyed by article id and sentence index.
 */
package com.altatro.ting.provider;

public interface RecordingColumns {
    String articleId = "article_id";
    String sentenceIndex = "sentence_index";
    String evaluationScore = "evaluation_score";
    String evaluationResult = "evaluation_result";
}
