/*
 * Maps the top-level JSON of a recommendations response. Schema, slug and uuid come straight from
 * root keys. The campaign fields and the product list are pulled from the nested
 * content.recommendations object through @Flatten paths.
 */
package com.ixlera.sdk.content.model.recommendation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.itishka.gsonflatten.Flatten;

public class RecommendationResponse {

    @SerializedName("schema")
    @Expose
    private String schema;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    /**
     * The gson-flatten path is split on '::', so this reads content, then recommendations, then
     * campaignHash; it takes effect only on a Gson built with that library's flatten type adapter
     * factory.
     */
    @Flatten("content::recommendations::campaignHash")
    @Expose
    private String campaignHash;
    @Flatten("content::recommendations::campaignId")
    @Expose
    private String campaignId;
    @Flatten("content::recommendations::recommended")
    @Expose
    private List<Recommendation> recommendations = null;

    public String getCampaignHash() {
        return campaignHash;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public List<Recommendation> getRecommendations() {
        return recommendations;
    }

    public String getSchema() {
        return schema;
    }

    public String getSlug() {
        return slug;
    }

    public String getUuid() {
        return uuid;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
