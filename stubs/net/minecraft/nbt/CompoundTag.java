// Stand-in for Minecraft 1.20.1's CompoundTag (net.minecraft.nbt): named NBT values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    @Override
    public byte m_7060_() {
        return 10;
    }

    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, IntTag.m_128679_(value));
    }

    public void m_128376_(String key, short value) {
        tags.put(key, ShortTag.m_129258_(value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.m_128882_(value));
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        int id = tag == null ? 0 : tag.m_7060_();
        return id == type || type == 99 && tag instanceof NumericTag;
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value : 0;
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public short m_128448_(String key) {
        return number(key).shortValue();
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value : "";
    }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).m_7060_() == type) ? l : new ListTag();
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Keys are written bare even when they hold spaces or other characters that Minecraft's
        // SNBT output would quote.
        return new TreeMap<>(tags).entrySet().stream()
                .map(e -> e.getKey() + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
