// Stand-in for Realm's io.realm.RealmQuery: filters stored rows of one class by field paths like "category.disk.id".
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public class RealmQuery<E extends RealmObject> {
    private interface Cond {
        boolean test(Object value);
    }

    private static final Object MISSING = new Object();
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> paths = new ArrayList<>();
    private final List<Cond> conds = new ArrayList<>();
    private final List<Boolean> negated = new ArrayList<>();
    private boolean not;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String path, Cond cond) {
        paths.add(path);
        conds.add(cond);
        negated.add(not);
        not = false;
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return add(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return add(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> contains(String field, String value) {
        return add(field, v -> v != null && ((String) v).contains(value));
    }

    public RealmQuery<E> beginsWith(String field, String value) {
        return add(field, v -> v != null && ((String) v).startsWith(value));
    }

    public RealmQuery<E> like(String field, String pattern, Case casing) {
        StringBuilder re = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            re.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        int flags = Pattern.DOTALL | (casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        Pattern p = Pattern.compile(re.toString(), flags);
        return add(field, v -> v != null && p.matcher((String) v).matches());
    }

    public RealmQuery<E> not() {
        not = true;
        return this;
    }

    public RealmQuery<E> in(String field, String[] values) {
        List<String> list = Arrays.asList(values);
        return add(field, list::contains);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        RealmResults<E> out = new RealmResults<>();
        synchronized (realm) {
            for (RealmObject o : realm.rows(clazz)) if (matches(o)) out.add((E) o);
        }
        return out;
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAllSorted(String field, Sort sort) {
        RealmResults<E> all = findAll();
        Comparator<E> c = (a, b) -> compare(value(a, field), value(b, field));
        all.sort(sort == Sort.DESCENDING ? c.reversed() : c);
        return all;
    }

    private boolean matches(Object o) {
        for (int i = 0; i < conds.size(); i++) {
            Object v = value(o, paths.get(i));
            if ((v != MISSING && conds.get(i).test(v)) == negated.get(i)) return false;
        }
        return true;
    }

    private static Object value(Object o, String path) {
        for (String name : path.split("\\.")) {
            if (o == null) return MISSING;
            o = Realm.get(Realm.field(o.getClass(), name), o);
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == MISSING) a = null;
        if (b == MISSING) b = null;
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable<Object>) a).compareTo(b);
    }
}
