/*
 * Holds the catalogue's filter groups as read from JSON, builds an ordered list of the groups
 * worth showing, and converts between that list and a query-style string. Each setter tags its
 * group with the fragment class that shows it. setupFilters must run before applyParams and
 * getFiltersParam, because both only walk the list it fills. It drops zero-count items, keeps most
 * groups only when they have more than one item (prices and sold only need to be non-null), and
 * orders them by position in other_filters. applyParams reads "key=a,b&p=min-max" to check items
 * or set price bounds, and getFiltersParam joins each group's own param back with "&".
 */
package com.renvivia.model.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvivia.view.fragments.filters.FilterBrandFragment;
import com.renvivia.view.fragments.filters.FilterColorFragment;
import com.renvivia.view.fragments.filters.FilterPatternFragment;
import com.renvivia.view.fragments.filters.FilterPriceFragment;
import com.renvivia.view.fragments.filters.FilterSizeFragment;
import com.renvivia.view.fragments.filters.FilterSoldFragment;
import com.renvivia.view.fragments.filters.SimpleFilterFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class Filters implements Serializable {

    /**
     * Groups chosen by setupFilters, in display order; applyParams and getFiltersParam read only
     * this list, not the separate fields below.
     */
    private List<Filter> list = new ArrayList<>();

    public Filter<NameAlias> getSizes() {
        return sizes;
    }

    public void setSizes(Filter<NameAlias> sizes) {
        // Every setter attaches the fragment class for its group before storing it, so a group
        // taken from the list already knows which screen renders it.
        sizes.setCls(FilterSizeFragment.class);
        this.sizes = sizes;
    }

    public Filter<FilterBrandItem> getBrands() {
        return brands;
    }

    public void setBrands(Filter<FilterBrandItem> brands) {
        brands.setCls(FilterBrandFragment.class);
        this.brands = brands;
    }

    public Filter<FilterColorItem> getColors() {
        return colors;
    }

    public void setColors(Filter<FilterColorItem> colors) {
        colors.setCls(FilterColorFragment.class);
        this.colors = colors;
    }

    public Filter<FilterPriceItem> getPrices() {
        return prices;
    }

    /**
     * JSON for this property goes through ParseFilterPrice, which turns a min/max map into a
     * one-item list.
     */
    @JsonDeserialize(using = ParseFilterPrice.class)
    public void setPrices(Filter<FilterPriceItem> prices) {
        prices.setCls(FilterPriceFragment.class);
        this.prices = prices;
        // A range whose first item has equal min and max leaves nothing to choose; for example,
        // min 500 and max 500 null the field, so setupFilters leaves prices out.
        if (prices != null && prices.getItems() != null && !prices.getItems().isEmpty()) {
            FilterPriceItem item = this.prices.getItems().get(0);
            if (item.getMin() == item.getMax()) {
                this.prices = null;
            }
        }
    }

    public Filter<FilterPatternItem> getPatterns() {
        return patterns;
    }

    public void setPatterns(Filter<FilterPatternItem> patterns) {
        patterns.setCls(FilterPatternFragment.class);
        this.patterns = patterns;
    }

    public Filter<NameAlias> getComponents() {
        return components;
    }

    public void setComponents(Filter<NameAlias> components) {
        components.setCls(SimpleFilterFragment.class);
        this.components = components;
    }

    public Filter<NameAlias> getCountries() {
        return countries;
    }

    public void setCountries(Filter<NameAlias> countries) {
        countries.setCls(SimpleFilterFragment.class);
        this.countries = countries;
    }

    public Filter<NameAlias> getSeasons() {
        return seasons;
    }

    public void setSeasons(Filter<NameAlias> seasons) {
        seasons.setCls(SimpleFilterFragment.class);
        this.seasons = seasons;
    }

    public Filter<NameAlias> getDelivery_speed() {
        return delivery_speed;
    }

    public void setDelivery_speed(Filter<NameAlias> delivery_speed) {
        delivery_speed.setCls(SimpleFilterFragment.class);
        this.delivery_speed = delivery_speed;
    }

    public Filter<NameAlias> getSold() {
        return sold;
    }

    public void setSold(Filter<NameAlias> sold) {
        sold.setCls(FilterSoldFragment.class);
        this.sold = sold;
    }

    public List<Filter> getList() {
        return list;
    }

    public void setList(List<Filter> list) {
        this.list = list;
    }

    private Filter<NameAlias> sizes;
    private Filter<FilterBrandItem> brands;
    private Filter<FilterPriceItem> prices;
    private Filter<FilterColorItem> colors;
    private Filter<FilterPatternItem> patterns;
    private Filter<NameAlias> components;
    private Filter<NameAlias> countries;
    private Filter<NameAlias> seasons;
    private Filter<NameAlias> delivery_speed;
    private Filter<NameAlias> sold;

    /**
     * Rebuilds the list from the group fields; other_filters gives the wanted display order as a
     * list of aliases such as "sizes" or "brands".
     */
    public void setupFilters(@NonNull List<String> other_filters) {
        // Clearing first makes a repeated call rebuild the list instead of appending duplicates.
        list.clear();
        // Zero-count items are removed before the validity checks below, so a group of three items
        // with two zero counts keeps one item and is then skipped as invalid.
        setupCount();

        if (isValidFilter(sizes)) {
            sizes.setSort(getIndexByAlias(other_filters, "sizes"));
            list.add(sizes);
            List<NameAlias> sizeItems = sizes.getItems();
            if (sizeItems != null && !sizeItems.isEmpty() && sizeItems.size() == 1) {
                Name item = sizeItems.get(0);
                if (item != null && TextUtils.isEmpty(item.getName())) {
                    list.remove(sizes);
                }
            }
        }
        if (isValidFilter(brands)) {
            brands.setSort(getIndexByAlias(other_filters, "brands"));
            list.add(brands);
        }
        if (isValidFilter(colors)) {
            colors.setSort(getIndexByAlias(other_filters, "colors"));
            list.add(colors);
        }
        // prices is cleared by setPrices when min equals max
        if (prices != null) {
            prices.setSort(getIndexByAlias(other_filters, "prices"));
            list.add(prices);
        }
        // Sold is added without the validity check, but like every other group it is skipped when
        // null.
        if (sold != null) {
            sold.setSort(getIndexByAlias(other_filters, "sold"));
            list.add(sold);
        }
        if (isValidFilter(patterns)) {
            patterns.setSort(getIndexByAlias(other_filters, "patterns"));
            list.add(patterns);
        }
        if (isValidFilter(components)) {
            components.setSort(getIndexByAlias(other_filters, "components"));
            list.add(components);
        }
        if (isValidFilter(countries)) {
            countries.setSort(getIndexByAlias(other_filters, "countries"));
            list.add(countries);
        }
        if (isValidFilter(seasons)) {
            seasons.setSort(getIndexByAlias(other_filters, "seasons"));
            list.add(seasons);
        }
        if (isValidFilter(delivery_speed)) {
            delivery_speed.setSort(getIndexByAlias(other_filters, "delivery_speed"));
            list.add(delivery_speed);
        }

        // Ascending by the index from getIndexByAlias; groups missing from other_filters get
        // Integer.MAX_VALUE and go last. Collections.sort is stable, so ties keep the order of
        // addition above. For example, ["brands","sizes"] puts brands first, then sizes, then the
        // rest in addition order. Indexes are never negative, so the subtraction can't overflow.
        Collections.sort(list, new Comparator<Filter>() {
            @Override
            public int compare(Filter lhs, Filter rhs) {
                return lhs.getSort() - rhs.getSort();
            }
        });
    }

    /**
     * Null groups, null item lists and lists of zero or one item all fail; a single option gives
     * nothing to choose between.
     */
    private boolean isValidFilter(@Nullable Filter filter) {
        return (filter != null) && (filter.getItems() != null) && (filter.getItems().size() > 1);
    }

    /**
     * Only groups that already hold more than one item are cleaned; prices and delivery_speed are
     * never cleaned here.
     */
    private void setupCount() {
        if (isValidFilter(sizes)) {
            cleanCount(sizes.getItems());
        }
        if (isValidFilter(brands)) {
            cleanCount(brands.getItems());
        }
        if (isValidFilter(colors)) {
            cleanCount(colors.getItems());
        }
        if (isValidFilter(patterns)) {
            cleanCount(patterns.getItems());
        }
        if (isValidFilter(components)) {
            cleanCount(components.getItems());
        }
        if (isValidFilter(countries)) {
            cleanCount(countries.getItems());
        }
        if (isValidFilter(seasons)) {
            cleanCount(seasons.getItems());
        }
        if (isValidFilter(sold)) {
            cleanCount(sold.getItems());
        }
    }

    /**
     * Removes through the iterator so the list can shrink while it is walked; it edits the group's
     * own item list in place.
     */
    private void cleanCount(List<? extends NameAlias> list) {
        Iterator<? extends NameAlias> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getCount() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Expects pairs such as "c=red,blue&p=100-900". An empty or null string does nothing.
     */
    public void applyParams(String filters_param) {
        if (!TextUtils.isEmpty(filters_param)) {
            String[] params = filters_param.split("&");

            for (int i = 0; i < params.length; i++) {

                String[] param = params[i].split("=");
                // A pair with no "=" or with nothing after it, such as "c=", splits to one part
                // and is skipped.
                if (param.length < 2) continue;

                String key = param[0];
                String[] values = param[1].split(",");

                // Every group whose param equals the key receives the values; groups with a null
                // param never match.
                for (Filter filter : list) {
                    if (filter == null || filter.getParam() == null || !filter.getParam().equals(key))
                        continue;

                    // The group with param "p" takes "min-max". Splitting with limit -1 keeps
                    // empty ends, so "500-" sets only the minimum and "-900" only the maximum.
                    // Non-numeric text makes Integer.parseInt throw NumberFormatException.
                    if (filter.getParam().equals("p") && filter.getItems() != null && !filter.getItems().isEmpty()) {
                        values = param[1].split("-", -1);
                        // The cast requires the "p" group to hold FilterPriceItem entries, as the
                        // price group built by ParseFilterPrice does.
                        FilterPriceItem first_item = (FilterPriceItem) filter.getItems().get(0);
                        if (first_item != null) {
                            if (!TextUtils.isEmpty(values[0]))
                                first_item.setValueMin(Integer.parseInt(values[0]));
                            if (values.length > 1 && !TextUtils.isEmpty(values[1]))
                                first_item.setValueMax(Integer.parseInt(values[1]));
                        }
                    } else {
                        if (filter.getItems() != null) {
                            // Items are only ever set checked here, never cleared, so checks from
                            // an earlier call stay unless the groups are reset first.
                            applyParamsToChildren(filter.getItems(), values);
                        }
                    }
                }
            }
        }
    }

    private void applyParamsToChildren(List<? extends Name> temp, String[] values) {
        if (temp != null) {
            for (Object f : temp) {
                if (f != null && isEqualsNameAlias(values, f)) {
                    ((Name) f).setChecked(true);
                }
            }
        }
    }

    /**
     * NameAlias items match on alias, or on name when the alias is null, and plain Name items on
     * name, both ignoring case; the
     * NameAlias check has to come first because it extends Name.
     */
    private boolean isEqualsNameAlias(String[] values, Object f) {
        // A null values array matches nothing; otherwise the first matching value ends the search.
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (f instanceof NameAlias) {
                    String alias = ((NameAlias) f).getAlias();
                    if (values[i].equalsIgnoreCase(alias != null ? alias : ((NameAlias) f).getName())) {
                        return true;
                    }
                } else if (f instanceof Name) {
                    if (((Name) f).getName().equalsIgnoreCase(values[i])) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Works on the list passed in, not on this object's list; each group's own resetFilters does
     * the work on its items.
     */
    public void resetAllFilters(List<Filter> filters) {
        if (filters != null) {
            for (Filter entity : filters) {
                if (entity != null && entity.getItems() != null) {
                    entity.resetFilters(entity.getItems());
                }
            }
        }
    }

    /**
     * Collects each group's getFilterParam, skips null or empty strings, and puts "&" only between
     * kept parts; for example, "s=m", "" and "p=100-200" give "s=m&p=100-200". Returns null when
     * the list is empty or nothing is kept.
     */
    public String getFiltersParam() {
        if (list != null && !list.isEmpty()) {

            String[] strings = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    strings[i] = list.get(i).getFilterParam();
                }
            }

            int count = 0;
            StringBuilder res = new StringBuilder();
            for (int i = 0; i < strings.length; i++) {
                if (strings[i] != null) {
                    if (strings[i].length() > 0) {
                        if (count != 0) {
                            res.append("&");
                        }
                        res.append(strings[i]);
                        count++;
                    }
                }
            }

            return TextUtils.isEmpty(res.toString()) ? null : res.toString();
        }

        return null;
    }

    /**
     * Returns the first position of alias in other_filters, or Integer.MAX_VALUE when it is
     * absent, so that group sorts last.
     */
    private int getIndexByAlias(@NonNull List<String> other_filters, @NonNull String alias) {

        for (int i = 0; i < other_filters.size(); i++) {
            if (alias.equals(other_filters.get(i))) {
                return i;
            }
        }

        return Integer.MAX_VALUE;
    }

}
