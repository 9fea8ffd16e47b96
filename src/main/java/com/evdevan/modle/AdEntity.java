/*
 * Holds one advert's id, image and link, with value equality over all three fields so that equal
 * adverts match in hash-based sets and maps.
 */
package com.evdevan.modle;

public class AdEntity {

    private int id;
    private String adImg;
    private String adLink;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AdEntity adEntity = (AdEntity) o;

        if (id != adEntity.id)
            return false;
        // A null field compares equal only to null.
        if (adImg != null ? !adImg.equals(adEntity.adImg) : adEntity.adImg != null)
            return false;
        return adLink != null ? adLink.equals(adEntity.adLink)
                : adEntity.adLink == null;

    }

    @Override
    public int hashCode() {
        // Combines the fields with the multiplier 31; id 5 with both strings null gives 31*(31*5)
        // = 4805.
        int result = id;
        result = 31 * result + (adImg != null ? adImg.hashCode() : 0);
        result = 31 * result + (adLink != null ? adLink.hashCode() : 0);
        return result;
    }
}
