/*
 * Names one column for full-text indexing and the tokenizer used for it. Both strings are stored
 * as given and stay null under the empty constructor.
 */
package taurus;

public final class FtsColumn {
    public String column;
    public String tokenizer;

    public FtsColumn(String column, String tokenizer) {
        this.column = column;
        this.tokenizer = tokenizer;
    }

    public FtsColumn() {
    }

    public String getColumn() {
        return column;
    }

    public String getTokenizer() {
        return tokenizer;
    }

    public String toString() {
        return "NestFtsColumn{column=" + column + ",tokenizer=" + tokenizer + "}";
    }
}
