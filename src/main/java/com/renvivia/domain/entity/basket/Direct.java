package com.renvivia.domain.entity.basket;

import java.io.Serializable;

/**
 * Where an add-to-basket came from, sent for campaign tracking as pk_campaign, pk_key (the
 * product code) and pk_pos (position, sent 1-based).
 */
public class Direct implements Serializable {

    public static final String CAMPAIGN_RECOMMEND = "recommend";

    private String campaign;
    private long code;
    private int position;

    public Direct(String campaign, long code, int position) {
        this.campaign = campaign;
        this.code = code;
        this.position = position;
    }

    /**
     * A product opened from a recommendations list at the given 0-based position.
     */
    public static Direct createForRecommend(long code, int position) {
        return new Direct(CAMPAIGN_RECOMMEND, code, position);
    }

    public String getCampaign() {
        return campaign;
    }

    public long getCode() {
        return code;
    }

    public int getPosition() {
        return position;
    }
}
