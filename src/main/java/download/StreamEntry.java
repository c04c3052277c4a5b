/*
 * Holds one input stream together with its name, an integer kind and a tag. An attribute map is
 * attached separately and stays null until setAttributes is called; that map is stored by
 * reference, not copied.
 */
package download;

import java.io.InputStream;
import java.util.Map;

public class StreamEntry {
    private InputStream stream;
    private String name;
    private String tag;
    private Map<String, Object> attributes;
    private int kind;

    public StreamEntry(InputStream stream, String name, int kind, String tag) {
        this.stream = stream;
        this.name = name;
        this.kind = kind;
        this.tag = tag;
    }

    public int getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public InputStream getStream() {
        return stream;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
