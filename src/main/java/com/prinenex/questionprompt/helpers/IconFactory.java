package com.prinenex.questionprompt.helpers;

import android.content.Context;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

/**
 * Each method returns a new icon instance, so callers can resize or retint one without affecting
 * the others. List-style icons use size 48, while check, hexagon and update use 64.
 */
public class IconFactory {

    public static c.c.a.b_2 listIcon(Context context) {
        c.c.a.b_2 icon = new c.c.a.b_2(context, CommunityMaterial.a_2.cmd_format_list_bulleted);
        icon.o(48);
        icon.e(androidx.core.a.a_2.a(context, 2131099691));
        return icon;
    }

    public static c.c.a.b_2 checkIcon(Context context) {
        c.c.a.b_2 icon = new c.c.a.b_2(context, CommunityMaterial.a_2.cmd_check);
        icon.o(64);
        icon.e(androidx.core.a.a_2.a(context, 2131099708));
        return icon;
    }

    public static c.c.a.b_2 coolEmoticonIcon(Context context) {
        c.c.a.b_2 icon = new c.c.a.b_2(context, CommunityMaterial.a_2.cmd_emoticon_cool);
        icon.o(48);
        icon.e(androidx.core.a.a_2.a(context, 2131099739));
        return icon;
    }

    public static c.c.a.b_2 emoticonIcon(Context context) {
        // Same glyph as coolEmoticonIcon; only the colour resource differs.
        c.c.a.b_2 icon = new c.c.a.b_2(context, CommunityMaterial.a_2.cmd_emoticon_cool);
        icon.o(48);
        icon.e(androidx.core.a.a_2.a(context, 2131099722));
        return icon;
    }

    public static c.c.a.b_2 starOutlineIcon(Context context) {
        c.c.a.b_2 icon = new c.c.a.b_2(context, CommunityMaterial.a_2.cmd_star_outline);
        icon.j(1);
        icon.o(48);
        icon.e(androidx.core.a.a_2.a(context, 2131099691));
        return icon;
    }

    public static c.c.a.b_2 accountIcon(Context context) {
        c.c.a.b_2 icon = new c.c.a.b_2(context, CommunityMaterial.a_2.cmd_account);
        icon.o(48);
        icon.e(androidx.core.a.a_2.a(context, 2131099691));
        return icon;
    }

    public static c.c.a.b_2 hexagonIcon(Context context) {
        c.c.a.b_2 icon = new c.c.a.b_2(context, CommunityMaterial.a_2.cmd_professional_hexagon);
        icon.o(64);
        icon.e(androidx.core.a.a_2.a(context, 2131099708));
        return icon;
    }

    public static c.c.a.b_2 updateIcon(Context context) {
        c.c.a.b_2 icon = new c.c.a.b_2(context, CommunityMaterial.a_2.cmd_update);
        icon.o(64);
        icon.e(androidx.core.a.a_2.a(context, 2131099708));
        return icon;
    }

    public static c.c.a.b_2 accountCircleIcon(Context context) {
        c.c.a.b_2 icon = new c.c.a.b_2(context, CommunityMaterial.a_2.cmd_account_circle);
        icon.o(48);
        icon.e(androidx.core.a.a_2.a(context, 2131099722));
        return icon;
    }
}
