// Stand-in for Realm's io.realm.RealmQuery: filters stored rows of one class by field paths like "category.disk.id".
package io.realm;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Records each condition with its field path and its negation flag. findAll then tests every
 * stored row of the class and returns the matches as a one-off list, not Realm's live,
 * auto-updating results. An unknown field name throws only when a row is tested, not when the
 * condition is added as in Realm.
 */
public class RealmQuery<E extends RealmObject> {
    private interface Cond {
        boolean test(Object value);
    }

    // Marks a path that ran into a null link before its last field.
    private static final Object MISSING = new Object();
    // Like Realm, strings sort with accented letters next to their base letter; the rule puts đ and Đ right
    // after D (the root collation alone puts them after Z).
    private static final Collator COLLATOR = collator("& D < \u0111, \u0110");
    private final Realm mRealm;
    private final Class<E> mClazz;
    private final List<String> mPaths = new ArrayList<>();
    private final List<Cond> mConds = new ArrayList<>();
    private final List<Boolean> mNegated = new ArrayList<>();
    private boolean mNot;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClazz = clazz;
    }

    private static Collator collator(String extraRules) {
        try {
            return new RuleBasedCollator(((RuleBasedCollator) Collator.getInstance(Locale.ROOT)).getRules() + extraRules);
        } catch (ParseException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private RealmQuery<E> add(String path, Cond cond) {
        mPaths.add(path);
        mConds.add(cond);
        mNegated.add(mNot);
        mNot = false;
        return this;
    }

    public RealmQuery<E> equalTo(String field, final String value) {
        return add(field, new Cond() {
            @Override
            public boolean test(Object fieldValue) {
                return Objects.equals(fieldValue, value);
            }
        });
    }

    public RealmQuery<E> equalTo(String field, final Boolean value) {
        return add(field, new Cond() {
            @Override
            public boolean test(Object fieldValue) {
                return Objects.equals(fieldValue, value);
            }
        });
    }

    public RealmQuery<E> contains(String field, final String value) {
        return add(field, new Cond() {
            @Override
            public boolean test(Object fieldValue) {
                return fieldValue != null && ((String) fieldValue).contains(value);
            }
        });
    }

    public RealmQuery<E> beginsWith(String field, final String value) {
        return add(field, new Cond() {
            @Override
            public boolean test(Object fieldValue) {
                return fieldValue != null && ((String) fieldValue).startsWith(value);
            }
        });
    }

    public RealmQuery<E> like(String field, String pattern, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (char character : pattern.toCharArray()) {
            if (character == '*') {
                regex.append(".*");
            } else if (character == '?') {
                regex.append(".");
            } else {
                regex.append(Pattern.quote(String.valueOf(character)));
            }
        }
        int flags = Pattern.DOTALL | (casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        final Pattern compiled = Pattern.compile(regex.toString(), flags);
        return add(field, new Cond() {
            @Override
            public boolean test(Object fieldValue) {
                return fieldValue != null && compiled.matcher((String) fieldValue).matches();
            }
        });
    }

    public RealmQuery<E> not() {
        mNot = true;
        return this;
    }

    public RealmQuery<E> in(String field, String[] values) {
        final List<String> list = Arrays.asList(values);
        return add(field, new Cond() {
            @Override
            public boolean test(Object fieldValue) {
                return list.contains(fieldValue);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        synchronized (mRealm) {
            for (RealmObject row : mRealm.rows(mClazz)) {
                if (matches(row)) {
                    results.add((E) row);
                }
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAllSorted(final String field, Sort sort) {
        RealmResults<E> all = findAll();
        Comparator<E> comparator = new Comparator<E>() {
            @Override
            public int compare(E first, E second) {
                return RealmQuery.compare(value(first, field), value(second, field));
            }
        };
        all.sort(sort == Sort.DESCENDING ? comparator.reversed() : comparator);
        return all;
    }

    // A row whose path is MISSING fails the condition, so it matches only a not() condition.
    private boolean matches(Object row) {
        for (int i = 0; i < mConds.size(); i++) {
            Object value = value(row, mPaths.get(i));
            if ((value != MISSING && mConds.get(i).test(value)) == mNegated.get(i)) {
                return false;
            }
        }
        return true;
    }

    private static Object value(Object row, String path) {
        Object current = row;
        for (String name : path.split("\\.")) {
            if (current == null) {
                return MISSING;
            }
            current = Realm.get(Realm.field(current.getClass(), name), current);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object first, Object second) {
        Object left = first == MISSING ? null : first;
        Object right = second == MISSING ? null : second;
        if (left == null && right == null) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        if (left instanceof Number) {
            return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
        }
        if (left instanceof String) {
            return COLLATOR.compare(left, right);
        }
        return ((Comparable<Object>) left).compareTo(right);
    }
}
