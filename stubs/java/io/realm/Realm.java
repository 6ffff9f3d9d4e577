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

public class Realm {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Map<String, Realm> STORES = new HashMap<>();
    private static File filesDir;
    private static RealmConfiguration defaultConfig;

    private final File file;
    private long stamp;
    private final Map<Class<?>, Map<Object, RealmObject>> tables = new LinkedHashMap<>();

    private Realm(File file) {
        this.file = file;
        load();
    }

    public static synchronized void init(Context context) {
        File dir = context.getFilesDir();
        if (!dir.equals(filesDir)) {
            filesDir = dir;
            STORES.clear();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration config) {
        defaultConfig = config;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfig == null || filesDir == null) {
            throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration first");
        }
        Realm realm = STORES.get(defaultConfig.name);
        if (realm == null) {
            realm = new Realm(new File(filesDir, defaultConfig.name));
            STORES.put(defaultConfig.name, realm);
        }
        synchronized (realm) {
            if (realm.file.lastModified() > realm.stamp) realm.load();
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
    }

    public synchronized void commitTransaction() {
        save();
    }

    public synchronized void delete(Class<? extends RealmObject> clazz) {
        table(clazz).clear();
    }

    public boolean isClosed() {
        return false;
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        return copyToRealmOrUpdate(objects);
    }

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
        List<E> out = new ArrayList<>();
        for (E o : objects) out.add(dup(o, seen, store));
        return out;
    }

    // store: find or add the stored row (by primary key) and copy o's fields onto it, links stored too;
    // otherwise a detached deep copy.
    @SuppressWarnings("unchecked")
    private <E> E dup(E o, Map<Object, Object> seen, boolean store) {
        if (o instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object e : (RealmList<?>) o) list.add(dup(e, seen, store));
            return (E) list;
        }
        if (!(o instanceof RealmObject)) return o;
        Object done = seen.get(o);
        if (done != null) return (E) done;
        Class<?> c = o.getClass();
        Object row = null;
        if (store) {
            Map<Object, RealmObject> t = table(c);
            Field pk = primaryKey(c);
            Object key = pk == null ? new Object() : get(pk, o);
            if (pk != null) row = t.get(key);
            else for (RealmObject r : t.values()) if (r == o) row = r;
            if (row == null) t.put(key, (RealmObject) (row = newInstance(c)));
        } else {
            row = newInstance(c);
        }
        seen.put(o, row);
        for (Field f : fields(c)) set(f, row, dup(get(f, o), seen, store));
        return (E) row;
    }

    private Map<Object, RealmObject> table(Class<?> clazz) {
        Map<Object, RealmObject> t = tables.get(clazz);
        if (t == null) tables.put(clazz, t = new LinkedHashMap<>());
        return t;
    }

    private void save() {
        Map<Object, Integer> index = new IdentityHashMap<>();
        for (Map<Object, RealmObject> t : tables.values()) {
            int i = 0;
            for (RealmObject r : t.values()) index.put(r, i++);
        }
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, Map<Object, RealmObject>> e : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject r : e.getValue().values()) {
                JsonObject row = new JsonObject();
                for (Field f : fields(e.getKey())) row.add(f.getName(), toJson(get(f, r), index));
                rows.add(row);
            }
            root.add(e.getKey().getName(), rows);
        }
        file.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root, w);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        stamp = file.lastModified();
    }

    private static JsonElement toJson(Object v, Map<Object, Integer> index) {
        if (v instanceof RealmList) {
            JsonArray a = new JsonArray();
            for (Object e : (RealmList<?>) v) a.add(toJson(e, index));
            return a;
        }
        if (!(v instanceof RealmObject)) return GSON.toJsonTree(v);
        Integer i = index.get(v);
        if (i == null) return JsonNull.INSTANCE;
        JsonObject link = new JsonObject();
        link.addProperty("$class", v.getClass().getName());
        link.addProperty("$row", i);
        return link;
    }

    private void load() {
        tables.clear();
        stamp = file.lastModified();
        if (!file.exists()) return;
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(r, JsonObject.class);
            Map<String, List<RealmObject>> rows = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                Class<?> c = Class.forName(e.getKey());
                List<RealmObject> list = new ArrayList<>();
                for (int i = 0; i < e.getValue().getAsJsonArray().size(); i++) list.add((RealmObject) newInstance(c));
                rows.put(e.getKey(), list);
            }
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                JsonArray a = e.getValue().getAsJsonArray();
                Class<?> c = Class.forName(e.getKey());
                Field pk = primaryKey(c);
                Map<Object, RealmObject> t = table(c);
                for (int i = 0; i < a.size(); i++) {
                    RealmObject o = rows.get(e.getKey()).get(i);
                    JsonObject j = a.get(i).getAsJsonObject();
                    for (Field f : fields(c)) {
                        if (j.has(f.getName())) set(f, o, fromJson(j.get(f.getName()), f.getGenericType(), rows));
                    }
                    t.put(pk == null ? new Object() : get(pk, o), o);
                }
            }
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Object fromJson(JsonElement j, Type type, Map<String, List<RealmObject>> rows) {
        if (j.isJsonObject() && j.getAsJsonObject().has("$class")) {
            JsonObject link = j.getAsJsonObject();
            return rows.get(link.get("$class").getAsString()).get(link.get("$row").getAsInt());
        }
        if (j.isJsonArray() && type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == RealmList.class) {
            RealmList<Object> list = new RealmList<>();
            for (JsonElement e : j.getAsJsonArray()) {
                list.add(fromJson(e, ((ParameterizedType) type).getActualTypeArguments()[0], rows));
            }
            return list;
        }
        return GSON.fromJson(j, type);
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> list = FIELDS.get(clazz);
        if (list != null) return list;
        list = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        FIELDS.put(clazz, list);
        return list;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Field '" + name + "' not found in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> c) {
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(c.getName() + " needs a no-argument constructor", e);
        }
    }
}
