/*
 * Serializable model of one category tab: its Code, sort order, icon resource id and display
 * title. The position constructor fills code and title for positions 0 to 3 from string resources,
 * read through the app Context held by ContextUtils. Sort and icon stay 0 until their setters are
 * called. Equality and hashing use only sort and title.
 */
package com.renvivia.model;

import com.renvivia.R;
import com.renvivia.device.ContextUtils;
import com.renvivia.model.core.Code;

import java.io.Serializable;

public class TabModel implements Serializable {
    private Code code;
    private int sort;
    private int icon;
    private String title;

    public TabModel() {
    }


    /**
     * Position 0 gives WOMEN, 1 gives MEN, 2 gives KIDS and 3 gives HOME, each with its localized
     * title. Any other position, such as 4, matches no case and leaves both code and title null.
     */
    public TabModel(int position) {
        switch (position) {
            case 0:
                this.code = Code.WOMEN;
                this.title = ContextUtils.getAppContext().getString(R.string.women);
                break;
            case 1:
                this.code = Code.MEN;
                this.title = ContextUtils.getAppContext().getString(R.string.man);
                break;
            case 2:
                this.code = Code.KIDS;
                this.title = ContextUtils.getAppContext().getString(R.string.kids);
                break;
            case 3:
                this.code = Code.HOME;
                this.title = ContextUtils.getAppContext().getString(R.string.home);
                break;
        }
    }

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Code and icon are ignored here. Because title.equals is called directly, a tab with a null
     * title (from the no-arg constructor or an unmapped position) throws NullPointerException when
     * it is compared with another TabModel.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabModel tabModel = (TabModel) o;

        return sort == tabModel.sort && title.equals(tabModel.title);

    }

    /**
     * The hash combines sort and title: with sort 0 it is just title.hashCode(), and with sort 1
     * it is 31 plus that hash. A null title throws NullPointerException, as in equals.
     */
    @Override
    public int hashCode() {
        int result = sort;
        result = 31 * result + title.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TabModel{" +
                "code=" + code +
                ", sort=" + sort +
                ", icon=" + icon +
                ", title='" + title + '\'' +
                '}';
    }
}
