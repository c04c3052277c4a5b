/*
 * Supplies the SQL AND separator, padded with spaces, for joining clauses.
 */
package selection;

public class AndJoiner extends Joiner {
    @Override
    public String operator() {
        return " AND ";
    }
}
