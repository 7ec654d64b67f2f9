/*
 * parse reads the XML once with a pull parser and reacts only to start tags: read_sentence creates
 * the result, word attaches to the latest result, and syll to the latest word. End tags are
 * ignored, so nesting comes from order alone; a syll that follows a closed word still joins that
 * word. Content and score are read from attributes of each start tag.
 */
package com.altatro.ting.evaluation.result.parser;

import android.util.Xml;

import com.altatro.ting.evaluation.result.EvaluationResult;
import com.altatro.ting.evaluation.result.model.Syllable;
import com.altatro.ting.evaluation.result.model.Word;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the evaluator's result:
 * {@code <xml_result><read_sentence content total_score><word content total_score>
 * <syll content total_score/>...</word>...</read_sentence></xml_result>}, scores 0.0..5.0.
 */
public class ResultParser {

    public EvaluationResult parse(String xml) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(xml));
        // parse returns null when no read_sentence appears; word and syll tags before one are
        // skipped by the null checks.
        EvaluationResult result = null;
        Word word = null;
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e != XmlPullParser.START_TAG)
                continue;
            String name = p.getName();
            // A later read_sentence replaces the result, so only the last sentence is returned.
            if ("read_sentence".equals(name)) {
                result = new EvaluationResult();
                result.content = p.getAttributeValue(null, "content");
                result.score = score(p);
            } else if ("word".equals(name) && result != null) {
                word = new Word();
                word.content = p.getAttributeValue(null, "content");
                word.score = score(p);
                result.words.add(word);
            } else if ("syll".equals(name) && word != null) {
                Syllable s = new Syllable();
                s.content = p.getAttributeValue(null, "content");
                s.score = score(p);
                word.syllables.add(s);
            }
        }
        return result;
    }

    private static float score(XmlPullParser p) {
        String v = p.getAttributeValue(null, "total_score");
        // A missing total_score gives 0; text that is not a number throws NumberFormatException
        // out of parse.
        return v == null ? 0 : Float.parseFloat(v);
    }
}
