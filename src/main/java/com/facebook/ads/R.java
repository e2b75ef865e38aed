package com.facebook.ads;

public final class R {

    public static final class attr {
        public static final int adSize = 2130968610;
        public static final int adSizes = 2130968611;
        public static final int adUnitId = 2130968612;
        public static final int buttonSize = 2130968655;
        public static final int circleCrop = 2130968670;
        public static final int colorScheme = 2130968687;
        public static final int fastScrollEnabled = 2130968763;
        public static final int fastScrollHorizontalThumbDrawable = 2130968764;
        public static final int fastScrollHorizontalTrackDrawable = 2130968765;
        public static final int fastScrollVerticalThumbDrawable = 2130968766;
        public static final int fastScrollVerticalTrackDrawable = 2130968767;
        public static final int font = 2130968769;
        public static final int fontProviderAuthority = 2130968771;
        public static final int fontProviderCerts = 2130968772;
        public static final int fontProviderFetchStrategy = 2130968773;
        public static final int fontProviderFetchTimeout = 2130968774;
        public static final int fontProviderPackage = 2130968775;
        public static final int fontProviderQuery = 2130968776;
        public static final int fontStyle = 2130968777;
        public static final int fontWeight = 2130968778;
        public static final int imageAspectRatio = 2130968796;
        public static final int imageAspectRatioAdjust = 2130968797;
        public static final int layoutManager = 2130968813;
        public static final int reverseLayout = 2130968926;
        public static final int scopeUris = 2130968938;
        public static final int spanCount = 2130968955;
        public static final int stackFromEnd = 2130968961;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark_default = 2131099701;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099702;
        public static final int common_google_signin_btn_text_dark_focused = 2131099703;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099704;
        public static final int common_google_signin_btn_text_light_default = 2131099705;
        public static final int common_google_signin_btn_text_light_disabled = 2131099706;
        public static final int common_google_signin_btn_text_light_focused = 2131099707;
        public static final int common_google_signin_btn_text_light_pressed = 2131099708;
        public static final int notification_action_color_filter = 2131099744;
        public static final int notification_icon_bg_color = 2131099745;
        public static final int notification_material_background_media_default_color = 2131099746;
        public static final int primary_text_default_material_dark = 2131099751;
        public static final int ripple_material_light = 2131099757;
        public static final int secondary_text_default_material_dark = 2131099758;
        public static final int secondary_text_default_material_light = 2131099759;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165268;
        public static final int compat_button_inset_vertical_material = 2131165269;
        public static final int compat_button_padding_horizontal_material = 2131165270;
        public static final int compat_button_padding_vertical_material = 2131165271;
        public static final int compat_control_corner_material = 2131165272;
        public static final int fastscroll_default_thickness = 2131165313;
        public static final int fastscroll_margin = 2131165314;
        public static final int fastscroll_minimum_range = 2131165315;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165323;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165324;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165325;
        public static final int notification_action_icon_size = 2131165326;
        public static final int notification_action_text_size = 2131165327;
        public static final int notification_big_circle_margin = 2131165328;
        public static final int notification_content_margin_start = 2131165329;
        public static final int notification_large_icon_height = 2131165330;
        public static final int notification_large_icon_width = 2131165331;
        public static final int notification_main_column_padding_top = 2131165332;
        public static final int notification_media_narrow_margin = 2131165333;
        public static final int notification_right_icon_size = 2131165334;
        public static final int notification_right_side_padding_top = 2131165335;
        public static final int notification_small_icon_background_padding = 2131165336;
        public static final int notification_small_icon_size_as_large = 2131165337;
        public static final int notification_subtext_size = 2131165338;
        public static final int notification_top_pad = 2131165339;
        public static final int notification_top_pad_large_text = 2131165340;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230915;
        public static final int notification_bg = 2131230916;
        public static final int notification_bg_low = 2131230917;
        public static final int notification_bg_low_normal = 2131230918;
        public static final int notification_bg_low_pressed = 2131230919;
        public static final int notification_bg_normal = 2131230920;
        public static final int notification_bg_normal_pressed = 2131230921;
        public static final int notification_icon_background = 2131230922;
        public static final int notification_template_icon_bg = 2131230923;
        public static final int notification_template_icon_low_bg = 2131230924;
        public static final int notification_tile_bg = 2131230925;
        public static final int notify_panel_notification_icon_bg = 2131230926;
    }

    public static final class id {
        public static final int action0 = 2131296267;
        public static final int action_container = 2131296275;
        public static final int action_divider = 2131296277;
        public static final int action_image = 2131296278;
        public static final int action_text = 2131296284;
        public static final int actions = 2131296285;
        public static final int adjust_height = 2131296294;
        public static final int adjust_width = 2131296295;
        public static final int async = 2131296313;
        public static final int auto = 2131296314;
        public static final int blocking = 2131296321;
        public static final int cancel_action = 2131296338;
        public static final int center = 2131296340;
        public static final int chronometer = 2131296346;
        public static final int dark = 2131296371;
        public static final int end_padder = 2131296390;
        public static final int forever = 2131296408;
        public static final int icon = 2131296425;
        public static final int icon_group = 2131296426;
        public static final int icon_only = 2131296427;
        public static final int info = 2131296450;
        public static final int italic = 2131296452;
        public static final int item_touch_helper_previous_elevation = 2131296453;
        public static final int light = 2131296479;
        public static final int line1 = 2131296480;
        public static final int line3 = 2131296481;
        public static final int media_actions = 2131296491;
        public static final int none = 2131296503;
        public static final int normal = 2131296504;
        public static final int notification_background = 2131296505;
        public static final int notification_main_column = 2131296506;
        public static final int notification_main_column_container = 2131296507;
        public static final int radio = 2131296526;
        public static final int right_icon = 2131296534;
        public static final int right_side = 2131296535;
        public static final int standard = 2131296594;
        public static final int status_bar_latest_event_content = 2131296597;
        public static final int text = 2131296604;
        public static final int text2 = 2131296605;
        public static final int time = 2131296612;
        public static final int title = 2131296613;
        public static final int wide = 2131296643;
        public static final int wrap_content = 2131296646;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361799;
        public static final int status_bar_notification_info_maxnum = 2131361802;
    }

    public static final class layout {
        public static final int notification_action = 2131427393;
        public static final int notification_action_tombstone = 2131427394;
        public static final int notification_media_action = 2131427395;
        public static final int notification_media_cancel_action = 2131427396;
        public static final int notification_template_big_media = 2131427397;
        public static final int notification_template_big_media_custom = 2131427398;
        public static final int notification_template_big_media_narrow = 2131427399;
        public static final int notification_template_big_media_narrow_custom = 2131427400;
        public static final int notification_template_custom_big = 2131427401;
        public static final int notification_template_icon_group = 2131427402;
        public static final int notification_template_lines_media = 2131427403;
        public static final int notification_template_media = 2131427404;
        public static final int notification_template_media_custom = 2131427405;
        public static final int notification_template_part_chronometer = 2131427406;
        public static final int notification_template_part_time = 2131427407;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131623974;
        public static final int common_google_play_services_enable_text = 2131623975;
        public static final int common_google_play_services_enable_title = 2131623976;
        public static final int common_google_play_services_install_button = 2131623977;
        public static final int common_google_play_services_install_text = 2131623978;
        public static final int common_google_play_services_install_title = 2131623979;
        public static final int common_google_play_services_notification_ticker = 2131623980;
        public static final int common_google_play_services_unknown_issue = 2131623981;
        public static final int common_google_play_services_unsupported_text = 2131623982;
        public static final int common_google_play_services_update_button = 2131623983;
        public static final int common_google_play_services_update_text = 2131623984;
        public static final int common_google_play_services_update_title = 2131623985;
        public static final int common_google_play_services_updating_text = 2131623986;
        public static final int common_google_play_services_wear_update_text = 2131623987;
        public static final int common_open_on_phone = 2131623988;
        public static final int common_signin_button_text = 2131623989;
        public static final int common_signin_button_text_long = 2131623990;
        public static final int s1 = 2131624017;
        public static final int s2 = 2131624018;
        public static final int s3 = 2131624019;
        public static final int s4 = 2131624020;
        public static final int s5 = 2131624021;
        public static final int s6 = 2131624022;
        public static final int status_bar_notification_info_overflow = 2131624027;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689719;
        public static final int TextAppearance_Compat_Notification_Info = 2131689720;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689721;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689722;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689723;
        public static final int TextAppearance_Compat_Notification_Media = 2131689724;
        public static final int TextAppearance_Compat_Notification_Time = 2131689725;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689726;
        public static final int TextAppearance_Compat_Notification_Title = 2131689727;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689728;
        public static final int Widget_Compat_NotificationActionContainer = 2131689845;
        public static final int Widget_Compat_NotificationActionText = 2131689846;
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130968769, 2130968777, 2130968778};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968813, 2130968926, 2130968955, 2130968961};
    }
}
