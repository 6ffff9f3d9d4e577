package com.obvitra.karaoke.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A category of a disk. Its code names the song data and is also its id; two categories with the
 * same code are equal.
 */
public class Category extends RealmObject {
    @PrimaryKey
    private String id;
    private String code;
    private String name;
    private Disk disk;

    public Category() {
    }

    public Category(String name, String code) {
        this.id = code;
        this.code = code;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Disk getDisk() {
        return disk;
    }

    public void setDisk(Disk disk) {
        this.disk = disk;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Category && code != null && code.equals(((Category) o).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
