/*
 * Pairs a name with an on/off flag. setEnabled changes only the flag, and the name stays as given
 * to the constructor unless the public field is written directly.
 */
package app.common.model;

public class NamedSwitch {
    public String name;
    public boolean enabled;

    public NamedSwitch(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
