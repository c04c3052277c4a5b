/*
 * Holds either a name or a pair of byte arrays; each constructor fills only its own fields and
 * leaves the others null, and the getters return the stored arrays as they are.
 */
package app.worker;

/**
 * 消息载荷
 */
public class Payload2 {
    // 前段
    private byte[] firstPart;

    // 后段
    private byte[] secondPart;

    private String name;

    public Payload2 (String name) {
        this.name = name;
    }

    public Payload2 (byte[] firstPart, byte[] secondPart) {
        this.firstPart = firstPart;
        this.secondPart = secondPart;
    }

    public byte[] getFirstPart() {
        return firstPart;
    }


    public byte[] getSecondPart() {
        return secondPart;
    }

    public String getName() {
        return name;
    }
}
