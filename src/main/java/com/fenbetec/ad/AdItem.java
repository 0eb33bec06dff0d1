/*
 * Holds one ad entry parsed from a strategy plan: the company id (adCid), the ad-side key
 * (adPosId), the display style (adType), the app's own position id, the rec id, a rotation
 * interval and extra text. Equality and hashing use only adCid, adType and adPosId, so entries
 * that differ only in the other fields count as the same item in lists, sets and maps.
 */
package com.fenbetec.ad;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AdItem implements Serializable {
    @Expose
    public int adCid;
    @Expose
    public String adPosId;
    @Expose
    public int adType;
    @Expose
    public String appAdPosId;
    @Expose
    public int rec_id;
    @Expose
    public int playInterval;
    @Expose
    public String additionInfo;

    public int getAdCid() {
        return adCid;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdPosId() {
        return adPosId;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public AdItem setAdCid(int adCid) {
        this.adCid = adCid;
        return this;
    }

    public AdItem setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public int getRec_id() {
        return rec_id;
    }

    public AdItem setRec_id(int rec_id) {
        this.rec_id = rec_id;
        return this;
    }

    public int getPlayInterval() {
        return playInterval;
    }

    public AdItem setPlayInterval(int playInterval) {
        this.playInterval = playInterval;
        return this;
    }

    public String getAdditionInfo() {
        return additionInfo;
    }

    public AdItem setAdditionInfo(String additionInfo) {
        this.additionInfo = additionInfo;
        return this;
    }

    public String getAppAdPosId() {
        return appAdPosId;
    }

    public AdItem setAppAdPosId(String appAdPosId) {
        this.appAdPosId = appAdPosId;
        return this;
    }

    public AdItem setAdPosId(String adPosId) {
        this.adPosId = adPosId;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AdItem)) {
            return false;
        }

        AdItem b = (AdItem) obj;
        if(getAdCid() != b.getAdCid()) return false;
        if(getAdType() != b.getAdType()) return false;

        // adPosId is compared null-safely: two null ids are equal, but a null and a non-null id
        // are not.
        return (getAdPosId() != null) ? getAdPosId().equals(b.getAdPosId()) : b.getAdPosId() == null;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal items hash equally; for adCid 2, adType 1
        // and a null adPosId the result is (2*31+1)*31+0 = 1953.
        int result = getAdCid();
        result = result * 31 + getAdType();
        result = 31 * result + (getAdPosId() != null ? getAdPosId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "[ adCid = " + adCid + " adType = " + adType + " adPosId = " + adPosId + " ]";
    }
}
