/*
 * A Name with an added alias string, which Filters uses to match query values against items.
 */
package com.renvivia.model.core;

import java.io.Serializable;

public class NameAlias extends Name implements Serializable {

    protected String alias;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Two objects are equal only when they have the same runtime class, pass Name's equality and
     * have equal aliases (both null counts as equal); a NameAlias never equals a plain Name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        NameAlias nameAlias = (NameAlias) o;

        return alias != null ? alias.equals(nameAlias.alias) : nameAlias.alias == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the alias into Name's hash with the usual 31 multiplier, null giving 0, matching
        // what equals compares.
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        return result;
    }
}
