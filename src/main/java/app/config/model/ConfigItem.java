/*
 * Mutable holder for one configuration entry's display strings and state flags, read by
 * ConfigFlags through ConfigOptions.getItemConfig. String fields start null and every flag starts
 * false, so an untouched instance reports disabled, inactive, hidden and unlocked.
 */
package app.config.model;

/**
 * Flag/metadata attached to an individual configuration entry.
 */
public class ConfigItem {
    public String detail;
    public String label;
    public String summary;
    public String value;

    /**
     * Has no setter; only a direct field write changes it.
     */
    public boolean locked;
    public boolean enabled;
    public boolean active;
    public boolean visible;

    public String getLabel() {
        return label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getValue() {
        return value;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetail() {
        return detail;
    }
}
