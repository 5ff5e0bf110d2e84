/*
 * Builds the app's material icons as IconicsDrawable instances. Each one is made fresh per call
 * from a CommunityMaterial glyph, a dp size and a color resource read through the given context,
 * so no drawable is cached or shared between calls. Icons tinted nav_icon, star_on or star_off are
 * 48 dp, and those tinted card_icon are 64 dp.
 */
package com.prinenex.questionprompt.helpers;

import android.content.Context;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.prinenex.questionprompt.R;

public class IconFactory {

    public static com.mikepenz.iconics.IconicsDrawable listIcon(Context context) {
        com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context, CommunityMaterial.Icon.cmd_format_list_bulleted);
        icon.sizeDp(48);
        // The color is resolved through ContextCompat from the given context's resources at the
        // moment the icon is built.
        icon.color(androidx.core.content.ContextCompat.getColor(context, R.color.nav_icon));
        return icon;
    }

    /**
     * Tinted card_icon at 64 dp, the same as hexagonIcon and updateIcon.
     */
    public static com.mikepenz.iconics.IconicsDrawable checkIcon(Context context) {
        com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context, CommunityMaterial.Icon.cmd_check);
        icon.sizeDp(64);
        icon.color(androidx.core.content.ContextCompat.getColor(context, R.color.card_icon));
        return icon;
    }

    /**
     * Same glyph as emoticonIcon; only the color differs, star_on here and star_off there.
     */
    public static com.mikepenz.iconics.IconicsDrawable coolEmoticonIcon(Context context) {
        com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context, CommunityMaterial.Icon.cmd_emoticon_cool);
        icon.sizeDp(48);
        icon.color(androidx.core.content.ContextCompat.getColor(context, R.color.star_on));
        return icon;
    }

    public static com.mikepenz.iconics.IconicsDrawable emoticonIcon(Context context) {
        com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context, CommunityMaterial.Icon.cmd_emoticon_cool);
        icon.sizeDp(48);
        icon.color(androidx.core.content.ContextCompat.getColor(context, R.color.star_off));
        return icon;
    }

    public static com.mikepenz.iconics.IconicsDrawable starOutlineIcon(Context context) {
        com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context, CommunityMaterial.Icon.cmd_star_outline);
        // The only icon here with padding: 1 dp inside the drawable's bounds.
        icon.paddingDp(1);
        icon.sizeDp(48);
        icon.color(androidx.core.content.ContextCompat.getColor(context, R.color.nav_icon));
        return icon;
    }

    public static com.mikepenz.iconics.IconicsDrawable accountIcon(Context context) {
        com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context, CommunityMaterial.Icon.cmd_account);
        icon.sizeDp(48);
        icon.color(androidx.core.content.ContextCompat.getColor(context, R.color.nav_icon));
        return icon;
    }

    public static com.mikepenz.iconics.IconicsDrawable hexagonIcon(Context context) {
        com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context, CommunityMaterial.Icon.cmd_professional_hexagon);
        icon.sizeDp(64);
        icon.color(androidx.core.content.ContextCompat.getColor(context, R.color.card_icon));
        return icon;
    }

    public static com.mikepenz.iconics.IconicsDrawable updateIcon(Context context) {
        com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context, CommunityMaterial.Icon.cmd_update);
        icon.sizeDp(64);
        icon.color(androidx.core.content.ContextCompat.getColor(context, R.color.card_icon));
        return icon;
    }

    /**
     * AppHelper.loadImage uses this as both the placeholder and the error image for avatars.
     */
    public static com.mikepenz.iconics.IconicsDrawable accountCircleIcon(Context context) {
        com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context, CommunityMaterial.Icon.cmd_account_circle);
        icon.sizeDp(48);
        icon.color(androidx.core.content.ContextCompat.getColor(context, R.color.star_off));
        return icon;
    }
}
