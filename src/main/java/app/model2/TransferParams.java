/*
 * Plain mutable holder for a sequence number, a count, a total and a label, with public fields and
 * one setter for each field.
 */
package app.model2;

public class TransferParams {
    public int sequence;
    public int count;
    public int total;
    public String label;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
