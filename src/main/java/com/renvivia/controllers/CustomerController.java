/*
 * Fills a horizontal LinearLayout with one button per Social entry, each taking an equal share of
 * the width. The public entry point always passes isForAuthorization as true, and that flag only
 * picks which analytics event a click sends. A click starts the web activity through the fragment
 * with AppConst.REQUEST_AUTHORIZATION, so the result comes back to that fragment. The service id
 * picks the icon, the content description and the title extra; a null or unmatched id falls back
 * to the Facebook title and no icon from the switch.
 */
package com.renvivia.controllers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.data.app.AppConst;
import com.renvivia.model.core.Social;
import com.renvivia.utils.AnalyticsHelper;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.view.web.RenviviaWebActivity;

import java.util.List;

/**
 * Builds social network buttons that open the service URL in RenviviaWebActivity.
 */
@Deprecated
public class CustomerController {

    public static void createSocialNetworkContainerForAuthorization(Fragment fragment, List<Social> socials, LinearLayout containerView) {
        createSocialNetworkContainer(fragment, true, socials, containerView);
    }

    /**
     * A null list adds nothing. The weight sum equals the count, and each button has weight 1 and
     * width 0, so the buttons split the width evenly. Each gets a 16dp right margin except the
     * last. Example: two socials give weight sum 2, margins 16dp and 0dp.
     */
    private static void createSocialNetworkContainer(Fragment fragment, final boolean isForAuthorization, List<Social> socials, LinearLayout containerView) {

        if (socials != null) {
            containerView.setWeightSum(socials.size());
            for (int i = 0; i < socials.size(); i++) {
                int leftMarginDip = 0,
                        rightMarginDip = 16;
                if (i == (socials.size() - 1)) {
                    rightMarginDip = 0;
                }
                containerView.addView(
                        createSocialNetworkButton(fragment, isForAuthorization, socials.get(i), leftMarginDip, rightMarginDip)
                );
            }
        }
    }

    private static View createSocialNetworkButton(final Fragment fragment, final boolean isForAuthorization, final Social socialItem, int leftMarginDip, int rightMarginDip) {
        // Inflated with no parent, so the LinearLayout params set below are the only layout params
        // the button has when it is added to the container.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.social_btn, null, false);
        final Context context = RenviviaApp.getAppContext();
        ImageButton button = (ImageButton) view.findViewById(R.id.social_btn);
        final String titleText;
        // The default title resource; only GOOGLE replaces it, so FACEBOOK, a null id and any
        // other id all use this one.
        int sitePathId = R.string.fb_sign_in;
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        btnParams.leftMargin = (int) AndroidUtils.dpToPx(context, leftMarginDip);
        btnParams.rightMargin = (int) AndroidUtils.dpToPx(context, rightMarginDip);
        view.setLayoutParams(btnParams);


        if (socialItem.getService_id() != null) {
            switch (socialItem.getService_id()) {
                case FACEBOOK:
                    button.setImageResource(R.drawable.svg_ic_fb);
                    break;
                case GOOGLE:
                    button.setImageResource(R.drawable.svg_ic_gplus);
                    sitePathId = R.string.google_sign_in;
                    break;
            }

        }
        // The title is fixed once here and captured by the click listener; it is used both as the
        // accessibility description and as the web page title extra.
        titleText = context.getString(sitePathId);
        button.setContentDescription(titleText);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A Social with a null service id sends the fallback event and no method extra.
                AnalyticsHelper.sendSocialEvent(getSocialEventId(isForAuthorization, socialItem.getService_id()));
                String socialUrl = socialItem.getUrl();
                Intent webViewIntent = new Intent(context, RenviviaWebActivity.class);
                webViewIntent.putExtra(AppConst.KEY_URL, socialUrl);
                webViewIntent.putExtra(AppConst.KEY_TITLE, titleText);
                if (socialItem.getService_id() != null) {
                    webViewIntent.putExtra(AppConst.KEY_METHOD, socialItem.getService_id().getId());
                }
                fragment.startActivityForResult(webViewIntent, AppConst.REQUEST_AUTHORIZATION);

            }
        });


        return view;
    }

    /**
     * Picks the analytics event array from the service and the flag. A null id and any service not
     * listed share the same fallback arrays.
     */
    private static int getSocialEventId(boolean isForAuthorization, Social.SocialId socialId) {
        if (socialId == null) {
            return isForAuthorization ? R.array.le_author_social_event : R.array.le_reg_social_event;
        }
        switch (socialId) {
            case FACEBOOK:
                if (isForAuthorization) {
                    return R.array.fb_author_social_event;
                }
                return R.array.fb_reg_social_event;
            case GOOGLE:
                if (isForAuthorization) {
                    return R.array.g_author_social_event;
                }
                return R.array.g_reg_social_event;

            default:
                if (isForAuthorization) {
                    return R.array.le_author_social_event;
                }
                return R.array.le_reg_social_event;
        }
    }


}
