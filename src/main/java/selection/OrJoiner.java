/*
 * Supplies the SQL OR separator, padded with spaces, for joining clauses.
 */
package selection;

public class OrJoiner extends Joiner {
    @Override
    public String operator() {
        return " OR ";
    }
}
