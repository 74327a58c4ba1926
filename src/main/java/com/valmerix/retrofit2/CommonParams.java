/*
 * Collects request fields through Builder.add and hands them over as one map that iterates in
 * insertion order, because Builder keeps a LinkedHashMap.
 */
package com.valmerix.retrofit2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one API request, in the order they were added.
 */
public class CommonParams {
    private final Map<String, Object> map;

    public CommonParams(Builder builder) {
        // The builder's own map is kept, not a copy, so later add calls on that builder also show
        // up here.
        this.map = builder.map;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    @Override
    public String toString() {
        return map.toString();
    }

    public static class Builder {
        private final Map<String, Object> map = new LinkedHashMap<>();

        /**
         * Value comes before key; adding a key again replaces its value but keeps its first
         * position.
         */
        public Builder add(Object value, String key) {
            map.put(key, value);
            return this;
        }
    }
}
