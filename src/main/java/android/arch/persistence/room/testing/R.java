package android.arch.persistence.room.testing;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 2130968728;
        public static final int fontProviderAuthority = 2130968730;
        public static final int fontProviderCerts = 2130968731;
        public static final int fontProviderFetchStrategy = 2130968732;
        public static final int fontProviderFetchTimeout = 2130968733;
        public static final int fontProviderPackage = 2130968734;
        public static final int fontProviderQuery = 2130968735;
        public static final int fontStyle = 2130968736;
        public static final int fontWeight = 2130968737;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099976;
        public static final int notification_icon_bg_color = 2131099977;
        public static final int ripple_material_light = 2131099993;
        public static final int secondary_text_default_material_light = 2131099995;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165261;
        public static final int compat_button_inset_vertical_material = 2131165262;
        public static final int compat_button_padding_horizontal_material = 2131165263;
        public static final int compat_button_padding_vertical_material = 2131165264;
        public static final int compat_control_corner_material = 2131165265;
        public static final int notification_action_icon_size = 2131165322;
        public static final int notification_action_text_size = 2131165323;
        public static final int notification_big_circle_margin = 2131165324;
        public static final int notification_content_margin_start = 2131165325;
        public static final int notification_large_icon_height = 2131165326;
        public static final int notification_large_icon_width = 2131165327;
        public static final int notification_main_column_padding_top = 2131165328;
        public static final int notification_media_narrow_margin = 2131165329;
        public static final int notification_right_icon_size = 2131165330;
        public static final int notification_right_side_padding_top = 2131165331;
        public static final int notification_small_icon_background_padding = 2131165332;
        public static final int notification_small_icon_size_as_large = 2131165333;
        public static final int notification_subtext_size = 2131165334;
        public static final int notification_top_pad = 2131165335;
        public static final int notification_top_pad_large_text = 2131165336;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230849;
        public static final int notification_bg = 2131230850;
        public static final int notification_bg_low = 2131230851;
        public static final int notification_bg_low_normal = 2131230852;
        public static final int notification_bg_low_pressed = 2131230853;
        public static final int notification_bg_normal = 2131230854;
        public static final int notification_bg_normal_pressed = 2131230855;
        public static final int notification_icon_background = 2131230856;
        public static final int notification_template_icon_bg = 2131230857;
        public static final int notification_template_icon_low_bg = 2131230858;
        public static final int notification_tile_bg = 2131230859;
        public static final int notify_panel_notification_icon_bg = 2131230860;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 2131296270;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296273;
        public static final int action_text = 2131296280;
        public static final int actions = 2131296281;
        public static final int async = 2131296287;
        public static final int blocking = 2131296297;
        public static final int chronometer = 2131296308;
        public static final int forever = 2131296362;
        public static final int icon = 2131296370;
        public static final int icon_group = 2131296371;
        public static final int info = 2131296374;
        public static final int italic = 2131296376;
        public static final int line1 = 2131296380;
        public static final int line3 = 2131296381;
        public static final int normal = 2131296398;
        public static final int notification_background = 2131296399;
        public static final int notification_main_column = 2131296400;
        public static final int notification_main_column_container = 2131296401;
        public static final int right_icon = 2131296439;
        public static final int right_side = 2131296440;
        public static final int text = 2131296498;
        public static final int text2 = 2131296499;
        public static final int time = 2131296509;
        public static final int title = 2131296510;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361802;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131427390;
        public static final int notification_action_tombstone = 2131427391;
        public static final int notification_template_custom_big = 2131427398;
        public static final int notification_template_icon_group = 2131427399;
        public static final int notification_template_part_chronometer = 2131427403;
        public static final int notification_template_part_time = 2131427404;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624033;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689716;
        public static final int TextAppearance_Compat_Notification_Info = 2131689717;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689719;
        public static final int TextAppearance_Compat_Notification_Time = 2131689722;
        public static final int TextAppearance_Compat_Notification_Title = 2131689724;
        public static final int Widget_Compat_NotificationActionContainer = 2131689842;
        public static final int Widget_Compat_NotificationActionText = 2131689843;

        private style() {}
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968728, 2130968736, 2130968737};

        private styleable() {}
    }
}
