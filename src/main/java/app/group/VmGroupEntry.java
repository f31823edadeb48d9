package app.group;

import java.io.Serializable;

/**
 * One voice-mail group entry (group info, number and name), shaped like HuntGroup. Must stay
 * Serializable, since VmGroupList writes whole lists of these to a file with Java object
 * serialization.
 */
public class VmGroupEntry implements Serializable {

    private String info;
    private String number;
    private String name;

    public VmGroupEntry(String info, String number, String name) {
        this.info = info;
        this.number = number;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
