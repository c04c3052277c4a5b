package app.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Lombok generates equals and hashCode from both name and version.
 */
@Getter
@EqualsAndHashCode
public class AppFile2 {
    String name;
    String version;

    public AppFile2(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return "AppFile{name='" + name + "', version='" + version + "'}";
    }
}
