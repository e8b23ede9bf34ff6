/*
 * Jackson deserializer that builds a price Filter from a JSON object whose items field is a
 * min/max map rather than a list. It copies name, param and currency when they are present, then
 * wraps the bounds in a single FilterPriceItem whose chosen values start at the full range.
 * Filters.setPrices uses it through its annotation.
 */
package com.renvivia.model.core;

import com.renvivia.data.remote.services.ParserService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.ObjectCodec;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.type.TypeReference;

public class ParseFilterPrice extends JsonDeserializer<Filter<FilterPriceItem>> {

    public ParseFilterPrice() {
    }

    @Override
    public Filter<FilterPriceItem> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        ObjectCodec oc = jp.getCodec();
        JsonNode node = oc.readTree(jp);

        Filter<FilterPriceItem> filter = new Filter<>();
        if (node.has("name")) {
            filter.setName(node.get("name").getTextValue());
        }
        if (node.has("param")) {
            filter.setParam(node.get("param").getTextValue());
        }
        if (node.has("currency")) {
            filter.setCurrency(node.get("currency").getTextValue());
        }
        // Reads items as an ordered String-to-Integer map; for example, {"min":100,"max":900}
        // gives one item with min 100, max 900, valueMin 100 and valueMax 900. When parseJson
        // returns null, the filter keeps no items.
        LinkedHashMap<String, Integer> min_max = ParserService.getInstance().parseJson(node.get("items"), new TypeReference<LinkedHashMap<String, Integer>>() {
        });
        if (min_max != null) {
            List<FilterPriceItem> items = new ArrayList<>();
            FilterPriceItem item = new FilterPriceItem();
            item.setMin(min_max.get("min"));
            item.setMax(min_max.get("max"));
            item.setValueMin(item.getMin());
            item.setValueMax(item.getMax());
            items.add(item);

            filter.setItems(items);
        }

        return filter;

    }


}
