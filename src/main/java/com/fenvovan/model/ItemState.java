/*
 * Mutable holder for an item's name, label, enabled flag and index, with plain getters and setters
 * and no validation; until set, the strings are null, the flag false and the index zero.
 */
package com.fenvovan.model;

public class ItemState {
    private String  name;
    private String  label;
    private boolean enabled;
    private int     index;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
