package com.braviria.techiapplib.models.testModel;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A test or quiz set. The price is text as the server sends it; a status of -1 hides the set.
 */
@Entity
public class SetsDataTest {
    /**
     * The server's id is also the Room key, so two sets with one id cannot both be stored.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String msgPayment;
    /**
     * Text as the server sends it. Parse it before comparing or calculating.
     */
    private String price;
    /**
     * -1 hides the set.
     */
    private int status;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsgPayment() {
        return msgPayment;
    }

    public void setMsgPayment(String msgPayment) {
        this.msgPayment = msgPayment;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The set spinner shows the name. */
    @Override
    public String toString() {
        // The spinner shows whatever this returns, so a set with a null name shows no usable
        // label.
        return name;
    }
}
