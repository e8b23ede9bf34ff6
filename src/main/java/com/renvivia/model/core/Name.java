package com.renvivia.model.core;

import java.io.Serializable;

/**
 * A filter value: its title, how many products it matches and whether the user picked it.
 * Equality uses name and count only; checked is the user's choice, not part of the value.
 */
public class Name implements Serializable {

    protected String name;
    protected int count;
    protected boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Name other = (Name) o;

        return count == other.count && (name != null ? name.equals(other.name) : other.name == null);
    }

    @Override
    public int hashCode() {
        return 31 * (name != null ? name.hashCode() : 0) + count;
    }

    /** The title, as search suggestions join their category path with it. */
    @Override
    public String toString() {
        return name;
    }
}
