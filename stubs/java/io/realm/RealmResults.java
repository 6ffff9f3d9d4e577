// Stand-in for Realm's io.realm.RealmResults: a snapshot list of stored rows.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults() {
    }
}
