/*
 * Counts how often each (layer, type) pair is recorded in a set sorted by layer and then type, and
 * sums the positive amounts given for each pair. After every update, addStat serializes
 * EventHandler.stats with the shared Gson instance and writes it to stats.json in the profile
 * directory.
 */
package me.pridenia.mods.cci.common.event;

import com.google.common.collect.Ordering;

import java.io.File;
import java.io.IOException;
import java.util.TreeSet;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;

import org.apache.commons.io.FileUtils;

public class Statistics
{
    /**
     * Ordered by Info.compareTo, so entries iterate by layer and then by type.
     */
    public TreeSet<Info> stats = new TreeSet<>(Ordering.natural());

    public Statistics()
    {

    }

    public static class Info implements Comparable<Info>
    {
        public String layer;
        public String type;
        public Integer count;
        public Double amount;

        /**
         * Starts the counter at zero even when no layer or type is given.
         */
        private Info()
        {
            count = 0;
        }

        public Info(String layer, String type)
        {
            count = 0;
            this.layer = layer;
            this.type = type;
        }

        @Override
        public int compareTo(Info o)
        {
            // A null layer makes the pair compare as equal to any other entry.
            if (layer != null)
            {
                if (layer.equals(o.layer))
                {
                    if (type != null)
                    {
                        return type.compareTo(o.type);
                    }
                }
                else
                {
                    return layer.compareTo(o.layer);
                }
            }
            return 0;
        }

        @Override
        public boolean equals(Object o)
        {
            if(o instanceof Info){
                Info info = (Info)o;
                return layer.equals(info.layer) && type.equals(info.type);
            }
            return false;
        }
    }

    /**
     * Finds the entry by a linear scan and creates it if absent. count rises on every call, but
     * amount starts null and only grows when amount is above zero. For example, ("a","b",0) then
     * ("a","b",2.5) gives count 2 and amount 2.5.
     */
    public void addStat(String layer, String type, double amount)
    {
        Info entry = null;
        for(Info stat : stats)
            if(stat.layer.equals(layer) && stat.type.equals(type))
            {
                entry = stat;
                break;
            }

        if(entry == null)
        {
            entry = new Info(layer, type);
            stats.add(entry);
        }

        entry.count++;
        if(amount > 0D)
        {
            if(entry.amount == null)
            {
                entry.amount = 0D;
            }
            entry.amount += amount;
        }

        // A failed write is ignored, so the counters in memory stay updated even if the file is
        // not.
        try
        {
            FileUtils.writeStringToFile(new File(ContentCreatorIntegration.cciProfileDir.toFile(), "stats.json"), EventConfiguration.GSON.toJson(EventHandler.stats), "UTF-8");
        }
        catch (IOException ignored) { }
    }
}
