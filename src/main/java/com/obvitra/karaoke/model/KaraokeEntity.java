/*
 * Holds one karaoke video record as plain string fields and makes it Parcelable, so it can be
 * passed between Android components. writeToParcel and the Parcel constructor handle the seven
 * fields in one fixed order, because a Parcel is read back by position. CREATOR is the hook
 * Android uses to rebuild instances from a Parcel.
 */
package com.obvitra.karaoke.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A karaoke video as the server lists it.
 */
public class KaraokeEntity implements Parcelable {
    private String id;
    private String code;
    private String name;
    private String description;
    private String image;
    private String url_video;
    private String category_code;

    /**
     * The no-argument constructor lets instances be created without a Parcel and then filled
     * through the setters.
     */
    public KaraokeEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getUrl_video() {
        return url_video;
    }

    public void setUrl_video(String url_video) {
        this.url_video = url_video;
    }

    public String getCategory_code() {
        return category_code;
    }

    public void setCategory_code(String category_code) {
        this.category_code = category_code;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
     * same position in both methods, or every later field is read into the wrong slot.
     */
    protected KaraokeEntity(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        url_video = in.readString();
        category_code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(url_video);
        dest.writeString(category_code);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the Parcel.
        return 0;
    }

    public static final Creator<KaraokeEntity> CREATOR = new Creator<KaraokeEntity>() {
        @Override
        public KaraokeEntity createFromParcel(Parcel in) {
            return new KaraokeEntity(in);
        }

        @Override
        public KaraokeEntity[] newArray(int size) {
            return new KaraokeEntity[size];
        }
    };
}
