/*
 * Caches typed key/value properties in memory on top of a SharedPreferences file that subclasses
 * supply through getPreferences. Each key maps to one PropertyEntry whose DataState records
 * whether it matches the file (read), holds an unsaved value (update), is marked for removal
 * (delete) or was removed by a commit (invalidate). Setters and remove only change the map; commit
 * later writes every pending change in one editor and moves states forward, while getters serve
 * cached values and otherwise load from the file, caching what they load. Arrays are stored as one
 * string joined by a per-type separator. Every public method is synchronized on the instance.
 */
package cn.garmevio.framework2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsPropertyStorage {
    /**
     * Holds every key touched since creation or the last clear; entries stay here after commit, so
     * later reads of the same key are answered from memory without reading the file again.
     */
    protected HashMap<String, PropertyEntry> entries = new HashMap<>();
    
    /**
     * Supplies the backing file; every caller treats a null result as no storage, then skips
     * writing or returns the caller's default.
     */
    protected abstract SharedPreferences getPreferences(Context context);
    /**
     * Flushes one entry into editor according to its state: delete removes the key and becomes
     * invalidate, update writes the value and becomes read, while read and invalidate entries are
     * left alone, so a second commit with no new changes writes nothing. In commit the states
     * change before editor.commit() runs, so they do not record whether the file write succeeded.
     */
    protected void commitEntry(SharedPreferences.Editor editor, String key, PropertyEntry entry) {
        switch (entry.state) {
            case delete:
                entry.remove(editor, key);
                entry.state = DataState.invalidate;
                break;
            case update:
                entry.write(editor, key);
                entry.state = DataState.read;
                break;
        }
    }
    
    /*
     * Commit
     */
    public synchronized void commit(Context context) {
        SharedPreferences preferences = this.getPreferences(context);
        if(preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if(editor != null) {
                // Walks all cached keys, read ones included, and lets commitEntry pick the pending
                // ones; e.g. a map {a:update, b:delete, c:read} yields one put for a and remove(b)
                // in a single editor.
                for (Map.Entry<String, PropertyEntry> entryMapEntry : this.entries.entrySet()) {
                    this.commitEntry(editor, entryMapEntry.getKey(), entryMapEntry.getValue());
                }
                // commit() writes synchronously, unlike the apply() used by the getters, so the
                // changes are in the file when this method returns; its boolean result is ignored.
                editor.commit();
            }
        }
    }
    
    /**
     * Erases every key in the file and the whole cache; unsaved updates are dropped, not written.
     */
    public synchronized void clear(Context context) {
        SharedPreferences preferences = this.getPreferences(context);
        if(preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if(editor != null) {
                editor.clear();
                editor.commit();
            }
        }
        
        // Runs even when no preferences or editor is available, so pending changes are discarded
        // in that case as well.
        this.entries.clear();
    }
    
    /*
     * Int
     */
    public synchronized void setInt(Context context, String key, int value) {
        // A cached entry of another type, or a DeleteEntry left by remove, is replaced by a fresh
        // IntEntry, so each key holds one type at a time; nothing reaches the file until commit.
        PropertyEntry entry = this.entries.get(key);
        if(!(entry instanceof IntEntry)) {
            entry = new IntEntry();
            this.entries.put(key, entry);
        }
        IntEntry type = (IntEntry) entry;
        type.value = value;
        // update makes commit write this value and makes getInt return it without reading the
        // file.
        type.state = DataState.update;
    }
    
    /**
     * Marks the key for removal on the next commit. An existing entry keeps its type and value and
     * only its state changes, so its PropertyEntry.remove performs the deletion; a key never seen
     * before gets a DeleteEntry placeholder.
     */
    public synchronized void remove(Context context, String key) {
        PropertyEntry entry = this.entries.get(key);
        if(entry == null) {
            entry = new DeleteEntry();
            this.entries.put(key, entry);
        }
        // From here on every getter sees delete, or invalidate after commit, and returns the
        // caller's default without reading the file until a setter stores a new value under the
        // key.
        entry.state = DataState.delete;
    }
    
    /**
     * Resolves the value in three ways: with no cached entry it loads from the file and caches; a
     * cached IntEntry in read or update state returns its value; a cached entry of another type is
     * flushed if pending, dropped and reloaded as int. delete and invalidate states return
     * defaultValue.
     */
    public synchronized int getInt(Context context, String key, int defaultValue) {
        PropertyEntry entry = this.entries.get(key);
        if(entry != null) {
            switch (entry.state) {
                case update:
                case read:
                    if(entry instanceof IntEntry) {
                        return ((IntEntry) entry).value;
                    } else {
                        // A pending value of another type is written first so it is not lost when
                        // the slot is replaced by the int load; e.g. after setString(k, "x"),
                        // getInt(k, 0) stores "x" under k before reading k again.
                        if(entry.state == DataState.update) {
                            SharedPreferences preferences = this.getPreferences(context);
                            if(preferences != null) {
                                SharedPreferences.Editor editor = preferences.edit();
                                if(editor != null) {
                                    this.commitEntry(editor, key, entry);
                                    // apply() updates the in-memory preferences at once and writes
                                    // to disk in the background, so the loadInt below already sees
                                    // the flushed value.
                                    editor.apply();
                                    // Dropped only after a successful flush; otherwise the entry
                                    // stays, and loadInt below overwrites the slot whenever it can
                                    // read the file.
                                    this.entries.remove(key);
                                }
                            }
                        }
                        // Reached for foreign entries in both read and update state; a read entry
                        // has nothing to save and is simply replaced by the freshly loaded
                        // IntEntry.
                        return this.loadInt(context, key, defaultValue);
                    }
                // delete and invalidate land here and yield defaultValue without touching the
                // file.
                default:
                    break;
            }
            return defaultValue;
        } else {
            // First access to the key: read it from the file and cache it so later calls skip the
            // file.
            return this.loadInt(context, key, defaultValue);
        }
    }
    
    /**
     * Reads key as an int and caches it as a read entry, replacing whatever entry was under key;
     * with no preferences it returns defaultValue and leaves the cache untouched. When the key is
     * absent the default itself is cached, e.g. getInt(k, 5) on a missing key caches 5, so a later
     * getInt(k, 7) returns 5.
     */
    protected int loadInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = this.getPreferences(context);
        if(preferences != null) {
            IntEntry entry = new IntEntry();
            entry.read(preferences, key, defaultValue);
            entry.state = DataState.read;
            this.entries.put(key, entry);
            return entry.value;
        }
        return defaultValue;
    }
    
    /*
     * IntArray
     */
    public synchronized void setIntArray(Context context, String key, int[] value) {
        // The caller's array reference is kept, not copied, so changing its elements before commit
        // changes what gets written; a null value makes commit remove the key.
        PropertyEntry entry = this.entries.get(key);
        if(!(entry instanceof IntArrayEntry)) {
            entry = new IntArrayEntry();
            this.entries.put(key, entry);
        }
        IntArrayEntry type = (IntArrayEntry) entry;
        type.value = value;
        type.state = DataState.update;
    }
    
    /**
     * Same resolution as getInt; a cached IntArrayEntry returns its stored array object itself, so
     * the caller and the cache share it.
     */
    public synchronized int[] getIntArray(Context context, String key, int[] defaultValue) {
        PropertyEntry entry = this.entries.get(key);
        if(entry != null) {
            switch (entry.state) {
                case update:
                case read:
                    if(entry instanceof IntArrayEntry) {
                        return ((IntArrayEntry) entry).value;
                    } else {
                        // A pending entry of another type is saved before the slot is reused, as
                        // in getInt.
                        if(entry.state == DataState.update) {
                            SharedPreferences preferences = this.getPreferences(context);
                            if(preferences != null) {
                                SharedPreferences.Editor editor = preferences.edit();
                                if(editor != null) {
                                    this.commitEntry(editor, key, entry);
                                    editor.apply();
                                    this.entries.remove(key);
                                }
                            }
                        }
                        return this.loadIntArray(context, key, defaultValue);
                    }
                default:
                    break;
            }
            return defaultValue;
        } else {
            return this.loadIntArray(context, key, defaultValue);
        }
    }
    
    /**
     * Decodes the separator-joined string through IntArrayEntry.read and caches the result as
     * read; an absent key caches defaultValue, which may be null.
     */
    protected int[] loadIntArray(Context context, String key, int[] defaultValue) {
        SharedPreferences preferences = this.getPreferences(context);
        if(preferences != null) {
            IntArrayEntry entry = new IntArrayEntry();
            entry.read(preferences, key, defaultValue);
            entry.state = DataState.read;
            this.entries.put(key, entry);
            return entry.value;
        }
        return defaultValue;
    }
    
    /*
     * Float
     */
    public synchronized void setFloat(Context context, String key, float value) {
        // Same replace-on-type-change rule as setInt; FloatEntry and FloatArrayEntry are separate
        // types, so switching a key between scalar and array replaces the entry.
        PropertyEntry entry = this.entries.get(key);
        if(!(entry instanceof FloatEntry)) {
            entry = new FloatEntry();
            this.entries.put(key, entry);
        }
        FloatEntry type = (FloatEntry) entry;
        type.value = value;
        type.state = DataState.update;
    }
    
    /**
     * Mirrors getInt for float: a cached FloatEntry wins, a foreign pending entry is flushed with
     * apply() and the key is reloaded as float, delete and invalidate give defaultValue.
     */
    public synchronized float getFloat(Context context, String key, float defaultValue) {
        PropertyEntry entry = this.entries.get(key);
        if(entry != null) {
            switch (entry.state) {
                case update:
                case read:
                    if(entry instanceof FloatEntry) {
                        return ((FloatEntry) entry).value;
                    } else {
                        // Only unsaved values need flushing; a foreign read entry already matches
                        // the file.
                        if(entry.state == DataState.update) {
                            SharedPreferences preferences = this.getPreferences(context);
                            if(preferences != null) {
                                SharedPreferences.Editor editor = preferences.edit();
                                if(editor != null) {
                                    this.commitEntry(editor, key, entry);
                                    editor.apply();
                                    this.entries.remove(key);
                                }
                            }
                        }
                        return this.loadFloat(context, key, defaultValue);
                    }
                default:
                    break;
            }
            return defaultValue;
        } else {
            return this.loadFloat(context, key, defaultValue);
        }
    }
    
    /**
     * Caches the float read from the file, or defaultValue when the key is absent, as a read
     * entry.
     */
    protected float loadFloat(Context context, String key, float defaultValue) {
        SharedPreferences preferences = this.getPreferences(context);
        if(preferences != null) {
            FloatEntry entry = new FloatEntry();
            entry.read(preferences, key, defaultValue);
            entry.state = DataState.read;
            this.entries.put(key, entry);
            return entry.value;
        }
        return defaultValue;
    }
    
    /*
     * FloatArray
     */
    public synchronized void setFloatArray(Context context, String key, float[] value) {
        // Keeps the caller's float[] by reference; null removes the key on commit.
        PropertyEntry entry = this.entries.get(key);
        if(!(entry instanceof FloatArrayEntry)) {
            entry = new FloatArrayEntry();
            this.entries.put(key, entry);
        }
        FloatArrayEntry type = (FloatArrayEntry) entry;
        type.value = value;
        type.state = DataState.update;
    }
    
    /**
     * A cached FloatArrayEntry returns the very array that was set or decoded, not a copy.
     */
    public synchronized float[] getFloatArray(Context context, String key, float[] defaultValue) {
        PropertyEntry entry = this.entries.get(key);
        if(entry != null) {
            switch (entry.state) {
                case update:
                case read:
                    if(entry instanceof FloatArrayEntry) {
                        return ((FloatArrayEntry) entry).value;
                    } else {
                        if(entry.state == DataState.update) {
                            SharedPreferences preferences = this.getPreferences(context);
                            if(preferences != null) {
                                SharedPreferences.Editor editor = preferences.edit();
                                if(editor != null) {
                                    this.commitEntry(editor, key, entry);
                                    editor.apply();
                                    this.entries.remove(key);
                                }
                            }
                        }
                        return this.loadFloatArray(context, key, defaultValue);
                    }
                default:
                    break;
            }
            return defaultValue;
        } else {
            return this.loadFloatArray(context, key, defaultValue);
        }
    }
    
    /**
     * Absent key caches defaultValue; a stored string is split on ':' and parsed element by
     * element.
     */
    protected float[] loadFloatArray(Context context, String key, float[] defaultValue) {
        SharedPreferences preferences = this.getPreferences(context);
        if(preferences != null) {
            FloatArrayEntry entry = new FloatArrayEntry();
            entry.read(preferences, key, defaultValue);
            entry.state = DataState.read;
            this.entries.put(key, entry);
            return entry.value;
        }
        return defaultValue;
    }
    
    /*
     * Long
     */
    public synchronized void setLong(Context context, String key, long value) {
        // Same replace-on-type-change rule; an IntEntry under the same key is replaced, not
        // widened to long.
        PropertyEntry entry = this.entries.get(key);
        if(!(entry instanceof LongEntry)) {
            entry = new LongEntry();
            this.entries.put(key, entry);
        }
        LongEntry type = (LongEntry) entry;
        type.value = value;
        type.state = DataState.update;
    }
    
    /**
     * Mirrors getInt for long values, with the same flush-then-reload path for a foreign pending
     * entry.
     */
    public synchronized long getLong(Context context, String key, long defaultValue) {
        PropertyEntry entry = this.entries.get(key);
        if(entry != null) {
            switch (entry.state) {
                case update:
                case read:
                    if(entry instanceof LongEntry) {
                        return ((LongEntry) entry).value;
                    } else {
                        if(entry.state == DataState.update) {
                            SharedPreferences preferences = this.getPreferences(context);
                            if(preferences != null) {
                                SharedPreferences.Editor editor = preferences.edit();
                                if(editor != null) {
                                    this.commitEntry(editor, key, entry);
                                    editor.apply();
                                    this.entries.remove(key);
                                }
                            }
                        }
                        return this.loadLong(context, key, defaultValue);
                    }
                default:
                    break;
            }
            return defaultValue;
        } else {
            return this.loadLong(context, key, defaultValue);
        }
    }
    
    /**
     * Caches the long read from the file, or defaultValue when the key is absent.
     */
    protected long loadLong(Context context, String key, long defaultValue) {
        SharedPreferences preferences = this.getPreferences(context);
        if(preferences != null) {
            LongEntry entry = new LongEntry();
            entry.read(preferences, key, defaultValue);
            entry.state = DataState.read;
            this.entries.put(key, entry);
            return entry.value;
        }
        return defaultValue;
    }
    
    /*
     * LongArray
     */
    public synchronized void setLongArray(Context context, String key, long[] value) {
        // Stores the caller's long[] by reference; null removes the key on commit.
        PropertyEntry entry = this.entries.get(key);
        if(!(entry instanceof LongArrayEntry)) {
            entry = new LongArrayEntry();
            this.entries.put(key, entry);
        }
        LongArrayEntry type = (LongArrayEntry) entry;
        type.value = value;
        type.state = DataState.update;
    }
    
    /**
     * Same resolution as getIntArray for long arrays.
     */
    public synchronized long[] getLongArray(Context context, String key, long[] defaultValue) {
        PropertyEntry entry = this.entries.get(key);
        if(entry != null) {
            switch (entry.state) {
                case update:
                case read:
                    if(entry instanceof LongArrayEntry) {
                        return ((LongArrayEntry) entry).value;
                    } else {
                        if(entry.state == DataState.update) {
                            SharedPreferences preferences = this.getPreferences(context);
                            if(preferences != null) {
                                SharedPreferences.Editor editor = preferences.edit();
                                if(editor != null) {
                                    this.commitEntry(editor, key, entry);
                                    editor.apply();
                                    this.entries.remove(key);
                                }
                            }
                        }
                        return this.loadLongArray(context, key, defaultValue);
                    }
                default:
                    break;
            }
            return defaultValue;
        } else {
            return this.loadLongArray(context, key, defaultValue);
        }
    }
    
    /**
     * Decodes the '&'-joined string and caches the result as read.
     */
    protected long[] loadLongArray(Context context, String key, long[] defaultValue) {
        SharedPreferences preferences = this.getPreferences(context);
        if(preferences != null) {
            LongArrayEntry entry = new LongArrayEntry();
            entry.read(preferences, key, defaultValue);
            entry.state = DataState.read;
            this.entries.put(key, entry);
            return entry.value;
        }
        return defaultValue;
    }
    
    /*
     * Boolean
     */
    public synchronized void setBoolean(Context context, String key, boolean value) {
        // Same replace-on-type-change rule; the new value stays in memory until commit.
        PropertyEntry entry = this.entries.get(key);
        if(!(entry instanceof BooleanEntry)) {
            entry = new BooleanEntry();
            this.entries.put(key, entry);
        }
        BooleanEntry type = (BooleanEntry) entry;
        type.value = value;
        type.state = DataState.update;
    }
    
    /**
     * Mirrors getInt for boolean values.
     */
    public synchronized boolean getBoolean(Context context, String key, boolean defaultValue) {
        PropertyEntry entry = this.entries.get(key);
        if(entry != null) {
            switch (entry.state) {
                case update:
                case read:
                    if(entry instanceof BooleanEntry) {
                        return ((BooleanEntry) entry).value;
                    } else {
                        if(entry.state == DataState.update) {
                            SharedPreferences preferences = this.getPreferences(context);
                            if(preferences != null) {
                                SharedPreferences.Editor editor = preferences.edit();
                                if(editor != null) {
                                    this.commitEntry(editor, key, entry);
                                    editor.apply();
                                    this.entries.remove(key);
                                }
                            }
                        }
                        return this.loadBoolean(context, key, defaultValue);
                    }
                default:
                    break;
            }
            return defaultValue;
        } else {
            return this.loadBoolean(context, key, defaultValue);
        }
    }
    
    /**
     * Caches the boolean read from the file, or defaultValue when the key is absent.
     */
    protected boolean loadBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = this.getPreferences(context);
        if(preferences != null) {
            BooleanEntry entry = new BooleanEntry();
            entry.read(preferences, key, defaultValue);
            entry.state = DataState.read;
            this.entries.put(key, entry);
            return entry.value;
        }
        return defaultValue;
    }
    
    /*
     * BooleanArray
     */
    public synchronized void setBooleanArray(Context context, String key, boolean[] value) {
        // Stores the caller's boolean[] by reference; null removes the key on commit.
        PropertyEntry entry = this.entries.get(key);
        if(!(entry instanceof BooleanArrayEntry)) {
            entry = new BooleanArrayEntry();
            this.entries.put(key, entry);
        }
        BooleanArrayEntry type = (BooleanArrayEntry) entry;
        type.value = value;
        type.state = DataState.update;
    }
    
    /**
     * Same resolution as getIntArray for boolean arrays.
     */
    public synchronized boolean[] getBooleanArray(Context context, String key, boolean[] defaultValue) {
        PropertyEntry entry = this.entries.get(key);
        if(entry != null) {
            switch (entry.state) {
                case update:
                case read:
                    if(entry instanceof BooleanArrayEntry) {
                        return ((BooleanArrayEntry) entry).value;
                    } else {
                        if(entry.state == DataState.update) {
                            SharedPreferences preferences = this.getPreferences(context);
                            if(preferences != null) {
                                SharedPreferences.Editor editor = preferences.edit();
                                if(editor != null) {
                                    this.commitEntry(editor, key, entry);
                                    editor.apply();
                                    this.entries.remove(key);
                                }
                            }
                        }
                        return this.loadBooleanArray(context, key, defaultValue);
                    }
                default:
                    break;
            }
            return defaultValue;
        } else {
            return this.loadBooleanArray(context, key, defaultValue);
        }
    }
    
    /**
     * Decodes the ','-joined string and caches the result as read.
     */
    protected boolean[] loadBooleanArray(Context context, String key, boolean[] defaultValue) {
        SharedPreferences preferences = this.getPreferences(context);
        if(preferences != null) {
            BooleanArrayEntry entry = new BooleanArrayEntry();
            entry.read(preferences, key, defaultValue);
            entry.state = DataState.read;
            this.entries.put(key, entry);
            return entry.value;
        }
        return defaultValue;
    }
    
    /*
     * String
     */
    public synchronized void setString(Context context, String key, String value) {
        // A null value is accepted and kept as update; StringEntry.write then passes null to
        // putString.
        PropertyEntry entry = this.entries.get(key);
        if(!(entry instanceof StringEntry)) {
            entry = new StringEntry();
            this.entries.put(key, entry);
        }
        StringEntry type = (StringEntry) entry;
        type.value = value;
        type.state = DataState.update;
    }
    
    /**
     * Mirrors getInt for strings; a cached StringEntry may hold null and returns it as is.
     */
    public synchronized String getString(Context context, String key, String defaultValue) {
        PropertyEntry entry = this.entries.get(key);
        if(entry != null) {
            switch (entry.state) {
                case update:
                case read:
                    if(entry instanceof StringEntry) {
                        return ((StringEntry) entry).value;
                    } else {
                        if(entry.state == DataState.update) {
                            SharedPreferences preferences = this.getPreferences(context);
                            if(preferences != null) {
                                SharedPreferences.Editor editor = preferences.edit();
                                if(editor != null) {
                                    this.commitEntry(editor, key, entry);
                                    editor.apply();
                                    this.entries.remove(key);
                                }
                            }
                        }
                        return this.loadString(context, key, defaultValue);
                    }
                default:
                    break;
            }
            return defaultValue;
        } else {
            return this.loadString(context, key, defaultValue);
        }
    }
    
    /**
     * Caches the string read from the file, or defaultValue when the key is absent.
     */
    protected String loadString(Context context, String key, String defaultValue) {
        SharedPreferences preferences = this.getPreferences(context);
        if(preferences != null) {
            StringEntry entry = new StringEntry();
            entry.read(preferences, key, defaultValue);
            entry.state = DataState.read;
            this.entries.put(key, entry);
            return entry.value;
        }
        return defaultValue;
    }
    
    /*
     * StringArray
     */
    public synchronized void setStringArray(Context context, String key, String[] value) {
        // Stores the caller's String[] by reference; null removes the key on commit.
        PropertyEntry entry = this.entries.get(key);
        if(!(entry instanceof StringArrayEntry)) {
            entry = new StringArrayEntry();
            this.entries.put(key, entry);
        }
        StringArrayEntry type = (StringArrayEntry) entry;
        type.value = value;
        type.state = DataState.update;
    }
    
    /**
     * Same resolution as getIntArray for string arrays.
     */
    public synchronized String[] getStringArray(Context context, String key, String[] defaultValue) {
        PropertyEntry entry = this.entries.get(key);
        if(entry != null) {
            switch (entry.state) {
                case update:
                case read:
                    if(entry instanceof StringArrayEntry) {
                        return ((StringArrayEntry) entry).value;
                    } else {
                        if(entry.state == DataState.update) {
                            SharedPreferences preferences = this.getPreferences(context);
                            if(preferences != null) {
                                SharedPreferences.Editor editor = preferences.edit();
                                if(editor != null) {
                                    this.commitEntry(editor, key, entry);
                                    editor.apply();
                                    this.entries.remove(key);
                                }
                            }
                        }
                        // An array-typed pending entry flushed above is stored as a string, so
                        // this reload decodes it with newline splitting.
                        return this.loadStringArray(context, key, defaultValue);
                    }
                default:
                    break;
            }
            return defaultValue;
        } else {
            return this.loadStringArray(context, key, defaultValue);
        }
    }
    
    /**
     * Decodes the newline-joined string and caches the result as read.
     */
    protected String[] loadStringArray(Context context, String key, String[] defaultValue) {
        SharedPreferences preferences = this.getPreferences(context);
        if(preferences != null) {
            StringArrayEntry entry = new StringArrayEntry();
            entry.read(preferences, key, defaultValue);
            entry.state = DataState.read;
            this.entries.put(key, entry);
            return entry.value;
        }
        return defaultValue;
    }
    
    //实体
    protected static enum DataState {
        /**
         * read matches the file, update holds an unsaved value, delete waits for removal and
         * invalidate marks a key removed by commit; only commitEntry moves update to read and
         * delete to invalidate.
         */
        read, update, delete, invalidate
    }
    
    /**
     * Base of all cached values: state drives commitEntry and the getters, while write and remove
     * turn the entry into editor calls for its key.
     */
    protected static abstract class PropertyEntry {
        /**
         * Assigned by every setter, by remove and by the load methods before an entry is used.
         */
        public DataState state;
        /*
         * 写入
         */
        abstract public void write(SharedPreferences.Editor editor, String key);
        
        /*
         * 删除
         */
        public void remove(SharedPreferences.Editor editor, String key) {
            // Shared by every entry type, so removing a key deletes it from the file whatever type
            // was stored there.
            editor.remove(key);
        }
    }
    
    /**
     * Placeholder created only by remove for an uncached key, always in delete state; setters
     * replace it and commitEntry only calls write for update, so its empty write is never reached
     * in this class.
     */
    protected static class DeleteEntry extends PropertyEntry {
        @Override
        public void write(SharedPreferences.Editor editor, String key) {
        }
    }
    
    protected static class IntEntry extends PropertyEntry {
        public int value;
        
        /**
         * SharedPreferences.getInt returns defaultValue when key is absent, which is how loadInt
         * caches the default.
         */
        public void read(SharedPreferences preferences, String key, int defaultValue) {
            this.value = preferences.getInt(key, defaultValue);
        }
        
        @Override
        public void write(SharedPreferences.Editor editor, String key) {
            editor.putInt(key, this.value);
        }
    }
    
    /**
     * Stores an int[] as one string, e.g. {1, 2, 3} as "1#2#3".
     */
    protected static class IntArrayEntry extends PropertyEntry {
        public static final String SEPARATOR = "#";
        public int[] value;
        
        /**
         * Three cases: absent key gives defaultValue, an empty string gives an empty array, and
         * anything else is split on SEPARATOR and parsed token by token.
         */
        public void read(SharedPreferences preferences, String key, int[] defaultValue) {
            String str = preferences.getString(key, null);
            // Needed because "".split returns one empty token, which would otherwise decode an
            // empty array as {0}.
            if(str != null && str.isEmpty()) {
                this.value = new int[0];
            } else if(str != null) {
                // split drops trailing empty tokens, and input made only of separators, e.g. "##",
                // yields none, leaving value as it was (null for a new entry).
                String[] datas = str.split(SEPARATOR);
                if(datas.length > 0) {
                    this.value = new int[datas.length];
                    int index = 0;
                    for (String data : datas) {
                        try {
                            // A token that fails to parse, e.g. the empty one in "1##3", leaves 0
                            // at its index; index still advances, so "1##3" decodes to {1, 0, 3}.
                            this.value[index] = Integer.parseInt(data);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        index++;
                    }
                }
            } else {
                this.value = defaultValue;
            }
        }
        
        @Override
        public void write(SharedPreferences.Editor editor, String key) {
            // Joins with SEPARATOR and no trailing separator; an empty array writes "", read back
            // as {}, and a null array removes the key.
            if(this.value != null) {
                StringBuilder stringBuilder = new StringBuilder(256);
                boolean first = true;
                for (int item : this.value) {
                    // first suppresses the separator before the first item, so n items get n-1
                    // separators.
                    if(first) {
                        first = false;
                    } else {
                        stringBuilder.append(SEPARATOR);
                    }
                    stringBuilder.append(item);
                }
                editor.putString(key, stringBuilder.toString());
            } else {
                editor.remove(key);
            }
        }
    }
    
    protected static class FloatEntry extends PropertyEntry {
        public float value;
        
        public void read(SharedPreferences preferences, String key, float defaultValue) {
            this.value = preferences.getFloat(key, defaultValue);
        }
        
        @Override
        public void write(SharedPreferences.Editor editor, String key) {
            editor.putFloat(key, this.value);
        }
    }
    
    /**
     * Stores a float[] as one string joined by ':', e.g. {1.5f, 2f} as "1.5:2.0".
     */
    protected static class FloatArrayEntry extends PropertyEntry {
        public static final String SEPARATOR = ":";
        public float[] value;
        
        public void read(SharedPreferences preferences, String key, float[] defaultValue) {
            String str = preferences.getString(key, null);
            if(str != null && str.isEmpty()) {
                this.value = new float[0];
            } else if(str != null) {
                String[] datas = str.split(SEPARATOR);
                if(datas.length > 0) {
                    this.value = new float[datas.length];
                    int index = 0;
                    for (String data : datas) {
                        try {
                            // Float.parseFloat accepts the text StringBuilder.append(float)
                            // produces, including "NaN" and "Infinity"; a bad token leaves 0.0 at
                            // its index.
                            this.value[index] = Float.parseFloat(data);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        index++;
                    }
                }
            } else {
                this.value = defaultValue;
            }
        }
        
        @Override
        public void write(SharedPreferences.Editor editor, String key) {
            if(this.value != null) {
                StringBuilder stringBuilder = new StringBuilder(256);
                boolean first = true;
                for (float item : this.value) {
                    if(first) {
                        first = false;
                    } else {
                        stringBuilder.append(SEPARATOR);
                    }
                    stringBuilder.append(item);
                }
                editor.putString(key, stringBuilder.toString());
            } else {
                editor.remove(key);
            }
        }
    }
    
    protected static class LongEntry extends PropertyEntry {
        public long value;
        
        public void read(SharedPreferences preferences, String key, long defaultValue) {
            this.value = preferences.getLong(key, defaultValue);
        }
        
        @Override
        public void write(SharedPreferences.Editor editor, String key) {
            editor.putLong(key, this.value);
        }
    }
    
    /**
     * Stores a long[] as one string joined by '&', e.g. {7, -2} as "7&-2".
     */
    protected static class LongArrayEntry extends PropertyEntry {
        public static final String SEPARATOR = "&";
        public long[] value;
        
        public void read(SharedPreferences preferences, String key, long[] defaultValue) {
            String str = preferences.getString(key, null);
            if(str != null && str.isEmpty()) {
                this.value = new long[0];
            } else if(str != null) {
                String[] datas = str.split(SEPARATOR);
                if(datas.length > 0) {
                    this.value = new long[datas.length];
                    int index = 0;
                    for (String data : datas) {
                        try {
                            // A token outside the long range or not numeric leaves 0 at its index.
                            this.value[index] = Long.parseLong(data);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        index++;
                    }
                }
            } else {
                this.value = defaultValue;
            }
        }
        
        @Override
        public void write(SharedPreferences.Editor editor, String key) {
            if(this.value != null) {
                StringBuilder stringBuilder = new StringBuilder(256);
                boolean first = true;
                for (long item : this.value) {
                    if(first) {
                        first = false;
                    } else {
                        stringBuilder.append(SEPARATOR);
                    }
                    stringBuilder.append(item);
                }
                editor.putString(key, stringBuilder.toString());
            } else {
                editor.remove(key);
            }
        }
    }
    
    protected static class BooleanEntry extends PropertyEntry {
        public boolean value;
        
        public void read(SharedPreferences preferences, String key, boolean defaultValue) {
            this.value = preferences.getBoolean(key, defaultValue);
        }
        
        @Override
        public void write(SharedPreferences.Editor editor, String key) {
            editor.putBoolean(key, this.value);
        }
    }
    
    /**
     * Stores a boolean[] as one string joined by ',', e.g. {true, false} as "true,false".
     */
    protected static class BooleanArrayEntry extends PropertyEntry {
        public static final String SEPARATOR = ",";
        public boolean[] value;
        
        public void read(SharedPreferences preferences, String key, boolean[] defaultValue) {
            String str = preferences.getString(key, null);
            if(str != null && str.isEmpty()) {
                this.value = new boolean[0];
            } else if(str != null) {
                String[] datas = str.split(SEPARATOR);
                if(datas.length > 0) {
                    this.value = new boolean[datas.length];
                    int index = 0;
                    for (String data : datas) {
                        try {
                            // Boolean.parseBoolean does not throw: "true" in any letter case gives
                            // true and every other token gives false.
                            this.value[index] = Boolean.parseBoolean(data);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        index++;
                    }
                }
            } else {
                this.value = defaultValue;
            }
        }
        
        @Override
        public void write(SharedPreferences.Editor editor, String key) {
            if(this.value != null) {
                StringBuilder stringBuilder = new StringBuilder(256);
                boolean first = true;
                for (boolean item : this.value) {
                    if(first) {
                        first = false;
                    } else {
                        stringBuilder.append(SEPARATOR);
                    }
                    stringBuilder.append(item);
                }
                editor.putString(key, stringBuilder.toString());
            } else {
                editor.remove(key);
            }
        }
    }
    
    protected static class StringEntry extends PropertyEntry {
        public String value;
        
        public void read(SharedPreferences preferences, String key, String defaultValue) {
            // Returns defaultValue when key is absent, so an absent key caches the caller's
            // default, possibly null.
            this.value = preferences.getString(key, defaultValue);
        }
        
        @Override
        public void write(SharedPreferences.Editor editor, String key) {
            // SharedPreferences treats putString with null as remove, so a null value deletes the
            // key on commit.
            editor.putString(key, this.value);
        }
    }
    
    /**
     * Stores a String[] as one newline-joined string, e.g. {"a", "b"} as "a\nb".
     */
    protected static class StringArrayEntry extends PropertyEntry {
        public static final String SEPARATOR = "\n";
        public String[] value;
        
        public void read(SharedPreferences preferences, String key, String[] defaultValue) {
            String str = preferences.getString(key, null);
            if(str != null && str.isEmpty()) {
                this.value = new String[0];
            } else if(str != null) {
                // Tokens are kept as text without parsing; an element containing a newline comes
                // back as several elements, and split drops trailing empty ones, e.g. {"a", ""} is
                // written "a\n" and read as {"a"}.
                this.value = str.split(SEPARATOR);
            } else {
                this.value = defaultValue;
            }
        }
        
        @Override
        public void write(SharedPreferences.Editor editor, String key) {
            if(this.value != null) {
                StringBuilder stringBuilder = new StringBuilder(256);
                boolean first = true;
                for (String item : this.value) {
                    if(first) {
                        first = false;
                    } else {
                        stringBuilder.append(SEPARATOR);
                    }
                    // A null element is appended as the text "null" and reads back as that string.
                    stringBuilder.append(item);
                }
                editor.putString(key, stringBuilder.toString());
            } else {
                editor.remove(key);
            }
        }
    }
}
