/*
 * Strategy for the SQL operator text placed between two clauses.
 */
package selection;

public abstract class Joiner {
    public abstract String operator();
}
