// Stand-in for Realm's io.realm.Realm: a pure-JVM object store, one per configuration name, saved as JSON
// in the app's files dir at each commit.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.realm.annotations.PrimaryKey;

/**
 * Keeps rows as plain Java objects in per-class maps keyed by primary key, writes all tables to
 * one JSON file at each commit, and reloads the file when it is newer. Unlike Realm, objects are
 * not live or managed, and writes outside a transaction are not checked.
 */
public class Realm {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Map<String, Realm> STORES = new HashMap<>();
    private static File sFilesDir;
    private static RealmConfiguration sDefaultConfig;

    private final File mFile;
    // lastModified of mFile when this store last read or wrote it.
    private long mStamp;
    // The file store: rows live in memory per class, keyed by primary key (a fresh Object if the class has none).
    private final Map<Class<?>, Map<Object, RealmObject>> mTables = new LinkedHashMap<>();

    private Realm(File file) {
        mFile = file;
        load();
    }

    public static synchronized void init(Context context) {
        File dir = context.getFilesDir();
        if (!dir.equals(sFilesDir)) {
            sFilesDir = dir;
            STORES.clear();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration config) {
        sDefaultConfig = config;
    }

    /**
     * Hands every thread the same shared instance for a file name. Realm instead gives
     * thread-confined, reference-counted instances that must be closed.
     */
    public static synchronized Realm getDefaultInstance() {
        if (sDefaultConfig == null || sFilesDir == null) {
            throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration first");
        }
        Realm realm = STORES.get(sDefaultConfig.name);
        if (realm == null) {
            realm = new Realm(new File(sFilesDir, sDefaultConfig.name));
            STORES.put(sDefaultConfig.name, realm);
        }
        synchronized (realm) {
            // Reload when the file was written after this store last saw it.
            if (realm.mFile.lastModified() > realm.mStamp) {
                realm.load();
            }
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Does nothing, so changes made without a transaction are not rejected as they are in Realm,
     * which throws.
     */
    public void beginTransaction() {
    }

    public synchronized void commitTransaction() {
        save();
    }

    /**
     * Clears the table at once, with or without a transaction. The deletion reaches the file only
     * at the next commitTransaction.
     */
    public synchronized void delete(Class<? extends RealmObject> clazz) {
        table(clazz).clear();
    }

    /**
     * Always false, and this stub has no close method, unlike Realm.
     */
    public boolean isClosed() {
        return false;
    }

    /**
     * Realm throws when a row with the same primary key is already stored. Here that row is
     * overwritten instead.
     */
    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        return copyToRealmOrUpdate(objects);
    }

    /**
     * Returns the stored row object itself, so later setter calls on it change the store without a
     * transaction and are written at the next commit. For a class with no primary key, the object
     * is added as a new row unless it is itself already stored, where Realm refuses to update such
     * a class.
     */
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return dup(object, new IdentityHashMap<>(), true);
    }

    public synchronized <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return dupAll(objects, true);
    }

    public synchronized <E extends RealmObject> E copyFromRealm(E object) {
        return dup(object, new IdentityHashMap<>(), false);
    }

    public synchronized <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        return dupAll(objects, false);
    }

    synchronized List<RealmObject> rows(Class<?> clazz) {
        return new ArrayList<>(table(clazz).values());
    }

    private <E> List<E> dupAll(Iterable<E> objects, boolean store) {
        Map<Object, Object> seen = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(dup(object, seen, store));
        }
        return copies;
    }

    // store: find or add the stored row (by primary key) and copy the object's fields onto it, links stored
    // too; otherwise a detached deep copy. seen maps each object already copied to its copy, so cycles end.
    @SuppressWarnings("unchecked")
    private <E> E dup(E object, Map<Object, Object> seen, boolean store) {
        if (object instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) object) {
                list.add(dup(item, seen, store));
            }
            return (E) list;
        }
        if (!(object instanceof RealmObject)) {
            return object;
        }
        Object done = seen.get(object);
        if (done != null) {
            return (E) done;
        }
        Class<?> clazz = object.getClass();
        Object row = null;
        if (store) {
            Map<Object, RealmObject> table = table(clazz);
            Field primaryKey = primaryKey(clazz);
            Object key = primaryKey == null ? new Object() : get(primaryKey, object);
            if (primaryKey != null) {
                row = table.get(key);
            } else {
                for (RealmObject stored : table.values()) {
                    if (stored == object) {
                        row = stored;
                    }
                }
            }
            if (row == null) {
                row = newInstance(clazz);
                table.put(key, (RealmObject) row);
            }
        } else {
            row = newInstance(clazz);
        }
        seen.put(object, row);
        for (Field field : fields(clazz)) {
            set(field, row, dup(get(field, object), seen, store));
        }
        return (E) row;
    }

    private Map<Object, RealmObject> table(Class<?> clazz) {
        Map<Object, RealmObject> table = mTables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            mTables.put(clazz, table);
        }
        return table;
    }

    // Writes every table as {class name: [row, ...]}; a row's position in its array is its link index.
    private void save() {
        Map<Object, Integer> index = new IdentityHashMap<>();
        for (Map<Object, RealmObject> table : mTables.values()) {
            int position = 0;
            for (RealmObject row : table.values()) {
                index.put(row, position);
                position++;
            }
        }
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, Map<Object, RealmObject>> entry : mTables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject row : entry.getValue().values()) {
                JsonObject json = new JsonObject();
                for (Field field : fields(entry.getKey())) {
                    json.add(field.getName(), toJson(get(field, row), index));
                }
                rows.add(json);
            }
            root.add(entry.getKey().getName(), rows);
        }
        mFile.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(mFile), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
        mStamp = mFile.lastModified();
    }

    private static JsonElement toJson(Object value, Map<Object, Integer> index) {
        if (value instanceof RealmList) {
            JsonArray array = new JsonArray();
            for (Object item : (RealmList<?>) value) {
                array.add(toJson(item, index));
            }
            return array;
        }
        if (!(value instanceof RealmObject)) {
            return GSON.toJsonTree(value);
        }
        // A link is saved as {"$class": class name, "$row": index}; a link to an unstored object as null.
        Integer position = index.get(value);
        if (position == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject link = new JsonObject();
        link.addProperty("$class", value.getClass().getName());
        link.addProperty("$row", position);
        return link;
    }

    private void load() {
        mTables.clear();
        mStamp = mFile.lastModified();
        if (!mFile.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(mFile), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // First create every row empty, so links can point at rows of tables not filled yet.
            Map<String, List<RealmObject>> rows = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey());
                List<RealmObject> list = new ArrayList<>();
                for (int i = 0; i < entry.getValue().getAsJsonArray().size(); i++) {
                    list.add((RealmObject) newInstance(clazz));
                }
                rows.put(entry.getKey(), list);
            }
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                JsonArray array = entry.getValue().getAsJsonArray();
                Class<?> clazz = Class.forName(entry.getKey());
                Field primaryKey = primaryKey(clazz);
                Map<Object, RealmObject> table = table(clazz);
                for (int i = 0; i < array.size(); i++) {
                    RealmObject row = rows.get(entry.getKey()).get(i);
                    JsonObject json = array.get(i).getAsJsonObject();
                    for (Field field : fields(clazz)) {
                        if (json.has(field.getName())) {
                            set(field, row, fromJson(json.get(field.getName()), field.getGenericType(), rows));
                        }
                    }
                    table.put(primaryKey == null ? new Object() : get(primaryKey, row), row);
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static Object fromJson(JsonElement json, Type type, Map<String, List<RealmObject>> rows) {
        if (json.isJsonObject() && json.getAsJsonObject().has("$class")) {
            JsonObject link = json.getAsJsonObject();
            return rows.get(link.get("$class").getAsString()).get(link.get("$row").getAsInt());
        }
        if (json.isJsonArray() && type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == RealmList.class) {
            RealmList<Object> list = new RealmList<>();
            for (JsonElement item : json.getAsJsonArray()) {
                list.add(fromJson(item, ((ParameterizedType) type).getActualTypeArguments()[0], rows));
            }
            return list;
        }
        return GSON.fromJson(json, type);
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> list = FIELDS.get(clazz);
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        for (Class<?> type = clazz; type != RealmObject.class && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                list.add(field);
            }
        }
        FIELDS.put(clazz, list);
        return list;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' not found in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception exception) {
            throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", exception);
        }
    }
}
