package com.obvitra.karaoke.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A song book. An array_disk item carries the id and the name as "id|name".
 */
public class Disk extends RealmObject {
    @PrimaryKey
    private String id;
    private String name;

    public Disk() {
    }

    public Disk(String item) {
        String[] parts = item.split("\\|", 2);
        id = parts[0];
        name = parts[1];
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
