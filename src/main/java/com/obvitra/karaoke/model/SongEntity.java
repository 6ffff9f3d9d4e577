/*
 * Stores one song as a Realm object and carries it between Android components as a Parcelable. The
 * public constructor builds the primary key from the category code and the song code. The Parcel
 * constructor and writeToParcel keep one field order, with a presence byte before the optional
 * category and another before its optional disk. On read, Category and Disk are rebuilt from their
 * scalar fields, so the unpacked song holds new objects created outside Realm, not the stored
 * ones.
 */
package com.obvitra.karaoke.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A song of a category. Its id joins the category code and the song code, since song codes repeat
 * across categories.
 */
public class SongEntity extends RealmObject implements Parcelable {
    @PrimaryKey
    private String id;
    private String song_code;
    private String name;
    private int nameLength;
    private String unsigned;
    private String author;
    private String singer;
    private String lyrics;
    private String lyric;
    private Category category;
    private boolean isFavorite;
    private String url;
    private String url_video;
    private String keyZ;

    public SongEntity() {
    }

    public SongEntity(String songId, String name, String lyrics, String author, String unsigned,
                      Category category, String lyric, String singer) {
        // For example, category code "ar5vi" and song id "50001" give the key "ar5vi_50001".
        // category must be non-null here, or this line throws NullPointerException.
        this.id = category.getCode() + "_" + songId;
        this.song_code = songId;
        this.name = name;
        // Stored alongside the name; a null name gives 0.
        this.nameLength = name == null ? 0 : name.length();
        this.lyrics = lyrics;
        this.author = author;
        this.unsigned = unsigned;
        this.category = category;
        this.lyric = lyric;
        this.singer = singer;
    }

    public String getId() {
        return id;
    }

    public String getSongid() {
        return song_code;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getLyricSingleLine() {
        return lyric;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_video() {
        return url_video;
    }

    public void setUrl_video(String url_video) {
        this.url_video = url_video;
    }

    public String getKeyZ() {
        return keyZ;
    }

    public void setKeyZ(String keyZ) {
        this.keyZ = keyZ;
    }

    protected SongEntity(Parcel in) {
        id = in.readString();
        song_code = in.readString();
        name = in.readString();
        nameLength = in.readInt();
        unsigned = in.readString();
        author = in.readString();
        singer = in.readString();
        lyrics = in.readString();
        lyric = in.readString();
        // A boolean travels through the Parcel as one byte, 1 for true and 0 for false, matching
        // writeToParcel.
        isFavorite = in.readByte() != 0;
        url = in.readString();
        url_video = in.readString();
        keyZ = in.readString();
        // Presence byte: 0 means the song was written without a category, and nothing more follows
        // for it.
        if (in.readByte() != 0) {
            // The arguments are read as name and then code, the order writeToParcel writes them.
            // The constructor also sets the id to the code.
            category = new Category(in.readString(), in.readString());
            // The written id then replaces the one the constructor set, so a category whose id
            // differed from its code keeps its own id.
            category.setId(in.readString());
            // A second presence byte, written only when a category was, tells whether disk fields
            // follow.
            if (in.readByte() != 0) {
                Disk disk = new Disk();
                disk.setId(in.readString());
                disk.setName(in.readString());
                category.setDisk(disk);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(song_code);
        dest.writeString(name);
        dest.writeInt(nameLength);
        dest.writeString(unsigned);
        dest.writeString(author);
        dest.writeString(singer);
        dest.writeString(lyrics);
        dest.writeString(lyric);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(url);
        dest.writeString(url_video);
        dest.writeString(keyZ);
        // The flag byte comes before the category so the reader can tell an absent category from a
        // present one. Without it, the reader would consume strings that were never written.
        dest.writeByte((byte) (category != null ? 1 : 0));
        if (category != null) {
            dest.writeString(category.getName());
            dest.writeString(category.getCode());
            dest.writeString(category.getId());
            Disk disk = category.getDisk();
            dest.writeByte((byte) (disk != null ? 1 : 0));
            if (disk != null) {
                dest.writeString(disk.getId());
                dest.writeString(disk.getName());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SongEntity> CREATOR = new Creator<SongEntity>() {
        @Override
        public SongEntity createFromParcel(Parcel in) {
            return new SongEntity(in);
        }

        @Override
        public SongEntity[] newArray(int size) {
            return new SongEntity[size];
        }
    };
}
