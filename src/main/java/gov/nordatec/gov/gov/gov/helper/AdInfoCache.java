/*
 * Caches ad info objects by numeric id in a small list kept in insertion order, with the newest
 * entry at the end.
 */
package gov.nordatec.gov.gov.gov.helper;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.ArrayList;
import java.util.List;

public class AdInfoCache {
    public static List<Entry> entries = new ArrayList<>();

    public static BaseAdInfo getAdInfo(long id) {
        int index = indexOf(id);
        if (index < 0) {
            return null;
        }
        Entry entry = entries.get(index);
        return entry.getInfo();
    }

    public static int indexOf(long id) {
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (entry != null && entry.key == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Putting an existing id removes its old entry and appends the new one, so that id then counts
     * as newest.
     */
    public static void put(long id, BaseAdInfo info) {
        int index = indexOf(id);
        if (index >= 0) {
            entries.remove(index);
        }
        entries.add(new Entry(id, info));
        // 达到上限时丢弃最早的10条
        if (entries.size() >= 20) {
            // At 20 entries the oldest ten are dropped: the 20th put keeps indices 10 to 19,
            // leaving 10 entries, and the static field then points at a new list.
            entries = new ArrayList<>(entries.subList(10, entries.size()));
        }
    }

    public static class Entry {
        public BaseAdInfo info;
        public long key;

        public Entry(long id, BaseAdInfo info) {
            this.key = id;
            this.info = info;
        }

        public BaseAdInfo getInfo() {
            return this.info;
        }
    }
}
