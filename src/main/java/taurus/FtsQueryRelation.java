/*
 * Joins two query phrases with a relation that defaults to RELATION_AND. The full constructor
 * keeps that default when passed null, so the relation is null only if the public field is
 * assigned null directly.
 */
package taurus;

import com.dingtalk.nest.db.NestFtsRelation;

public final class FtsQueryRelation {
    public String phraseLeft;
    public String phraseRight;
    public NestFtsRelation relation = NestFtsRelation.RELATION_AND;

    public FtsQueryRelation() {
    }

    public FtsQueryRelation(String phraseLeft, String phraseRight, NestFtsRelation relation) {
        this.phraseLeft = phraseLeft;
        this.phraseRight = phraseRight;
        // A null relation is ignored; for example, ("a", "b", null) yields RELATION_AND.
        if (relation != null) {
            this.relation = relation;
        }
    }

    public String getPhraseLeft() {
        return phraseLeft;
    }

    public String getPhraseRight() {
        return phraseRight;
    }

    public NestFtsRelation getRelation() {
        return relation;
    }

    public String toString() {
        return "NestFtsQueryRelation{phraseLeft=" + phraseLeft + ",phraseRight=" + phraseRight + ",relation=" + relation + "}";
    }
}
