/*
 * Holds named conditions, outcomes and events in three sorted maps plus an info string;
 * ConstantsHolder wraps a single Constants reference.
 */
package me.pridenia.mods.cci.common.config;

import com.google.common.collect.Ordering;

import java.util.TreeMap;

import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;

public class Constants {
    public String info;
    public TreeMap<String, Condition> conditions;
    public TreeMap<String, Outcome> outcomes;
    public TreeMap<String, Event> events;

    /**
     * Each map starts empty and ordered by natural String order, so iteration follows key order
     * and a null key throws NullPointerException.
     */
    public Constants() {
        info = null;
        conditions = new TreeMap<>(Ordering.natural());
        outcomes = new TreeMap<>(Ordering.natural());
        events = new TreeMap<>(Ordering.natural());
    }

    public static class ConstantsHolder {
        public Constants constants;
        public ConstantsHolder(Constants constants) {
            this.constants = constants;
        }
    }

}
