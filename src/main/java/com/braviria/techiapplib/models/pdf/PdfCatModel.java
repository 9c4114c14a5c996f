/*
 * Holds one category and carries it between screens as a Parcelable. writeToParcel and CREATOR
 * must use the same field order. The boxed isEnabled and orderBy go through writeValue and
 * readValue, so a null survives the trip.
 */
package com.braviria.techiapplib.models.pdf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category inside a set ({root}/{setId}/category/{id}); the title is HTML and testSetId links a
 * test series of the server (0: none). The store builds it with the no-argument constructor.
 */
public class PdfCatModel implements Parcelable {
    private String title;
    private String image_url;
    private String date;
    private String id;
    private int testSetId;
    /**
     * Boxed, so a stored document without this field leaves it null rather than false. Unboxing it
     * without a null check throws.
     */
    private Boolean isEnabled;
    /**
     * Boxed for the same reason as isEnabled: a missing orderBy stays null instead of 0.
     */
    private Integer orderBy;

    public PdfCatModel() {
    }

    /**
     * CREATOR uses this constructor. Its argument order matches the order writeToParcel writes, so
     * a change to one needs the same change to the other.
     */
    public PdfCatModel(String title, String image_url, String date, String id, int testSetId, Boolean isEnabled, Integer orderBy) {
        this.title = title;
        this.image_url = image_url;
        this.date = date;
        this.id = id;
        this.testSetId = testSetId;
        this.isEnabled = isEnabled;
        this.orderBy = orderBy;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getTestSetId() { return testSetId; }
    public void setTestSetId(int testSetId) { this.testSetId = testSetId; }
    public Boolean getIsEnabled() { return isEnabled; }
    public void setIsEnabled(Boolean isEnabled) { this.isEnabled = isEnabled; }
    public Integer getOrderBy() { return orderBy; }
    public void setOrderBy(Integer orderBy) { this.orderBy = orderBy; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(image_url);
        parcel.writeString(date);
        parcel.writeString(id);
        parcel.writeInt(testSetId);
        // writeValue tags the value with its type, so a null Boolean or Integer can be written;
        // readValue in CREATOR restores it, null included.
        parcel.writeValue(isEnabled);
        parcel.writeValue(orderBy);
    }

    public static final Creator<PdfCatModel> CREATOR = new Creator<PdfCatModel>() {
        @Override
        public PdfCatModel createFromParcel(Parcel in) {
            // Reads strictly in write order: four strings (title, image_url, date, id), the int,
            // then the two tagged values. A null class loader is enough for Boolean and Integer.
            return new PdfCatModel(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(),
                    (Boolean) in.readValue(null), (Integer) in.readValue(null));
        }

        @Override
        public PdfCatModel[] newArray(int size) {
            return new PdfCatModel[size];
        }
    };
}
