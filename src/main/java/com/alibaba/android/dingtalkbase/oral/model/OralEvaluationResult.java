/*
 * Score of an oral evaluation, delivered by sync when the server has scored a session: the overall
 * score and its parts, the recognised text and the detailed per-word result as JSON text.
 */
package com.alibaba.android.dingtalkbase.oral.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class OralEvaluationResult implements Decodable {
    /** Session the result belongs to. */
    @FieldId(1)
    public String sessionId;
    /** Overall score, 0 to 100. */
    @FieldId(2)
    public double score;
    /** Pronunciation accuracy, 0 to 100. */
    @FieldId(3)
    public double accuracy;
    /** Fluency, 0 to 100. */
    @FieldId(4)
    public double fluency;
    /** Share of the reference text that was read, 0 to 100. */
    @FieldId(5)
    public double integrity;
    /** What the recogniser heard. */
    @FieldId(6)
    public String recognizedText;
    /** Per-word result as JSON text. */
    @FieldId(7)
    public String detail;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                sessionId = (String) value;
                break;
            case 2:
                score = value == null ? 0d : (Double) value;
                break;
            case 3:
                accuracy = value == null ? 0d : (Double) value;
                break;
            case 4:
                fluency = value == null ? 0d : (Double) value;
                break;
            case 5:
                integrity = value == null ? 0d : (Double) value;
                break;
            case 6:
                recognizedText = (String) value;
                break;
            case 7:
                detail = (String) value;
                break;
            default:
                break;
        }
    }
}
