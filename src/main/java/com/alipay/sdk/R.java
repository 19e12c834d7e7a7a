package com.alipay.sdk;

public final class R {
  private R() {}

  public static final class attr {
    public static final int alpha = 2130903079;
    public static final int font = 2130903160;
    public static final int fontProviderAuthority = 2130903162;
    public static final int fontProviderCerts = 2130903163;
    public static final int fontProviderFetchStrategy = 2130903164;
    public static final int fontProviderFetchTimeout = 2130903165;
    public static final int fontProviderPackage = 2130903166;
    public static final int fontProviderQuery = 2130903167;
    public static final int fontStyle = 2130903168;
    public static final int fontWeight = 2130903169;

    private attr() {}
  }
  public static final class color {
    public static final int notification_action_color_filter = 2131034254;
    public static final int notification_icon_bg_color = 2131034255;
    public static final int ripple_material_light = 2131034269;
    public static final int secondary_text_default_material_light = 2131034271;

    private color() {}
  }
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131099734;
    public static final int compat_button_inset_vertical_material = 2131099735;
    public static final int compat_button_padding_horizontal_material = 2131099736;
    public static final int compat_button_padding_vertical_material = 2131099737;
    public static final int compat_control_corner_material = 2131099738;
    public static final int notification_action_icon_size = 2131099765;
    public static final int notification_action_text_size = 2131099766;
    public static final int notification_big_circle_margin = 2131099767;
    public static final int notification_content_margin_start = 2131099768;
    public static final int notification_large_icon_height = 2131099769;
    public static final int notification_large_icon_width = 2131099770;
    public static final int notification_main_column_padding_top = 2131099771;
    public static final int notification_media_narrow_margin = 2131099772;
    public static final int notification_right_icon_size = 2131099773;
    public static final int notification_right_side_padding_top = 2131099774;
    public static final int notification_small_icon_background_padding = 2131099775;
    public static final int notification_small_icon_size_as_large = 2131099776;
    public static final int notification_subtext_size = 2131099777;
    public static final int notification_top_pad = 2131099778;
    public static final int notification_top_pad_large_text = 2131099779;

    private dimen() {}
  }
  public static final class drawable {
    public static final int notification_action_background = 2131165415;
    public static final int notification_bg = 2131165416;
    public static final int notification_bg_low = 2131165417;
    public static final int notification_bg_low_normal = 2131165418;
    public static final int notification_bg_low_pressed = 2131165419;
    public static final int notification_bg_normal = 2131165420;
    public static final int notification_bg_normal_pressed = 2131165421;
    public static final int notification_icon_background = 2131165422;
    public static final int notification_template_icon_bg = 2131165423;
    public static final int notification_template_icon_low_bg = 2131165424;
    public static final int notification_tile_bg = 2131165425;
    public static final int notify_panel_notification_icon_bg = 2131165426;

    private drawable() {}
  }
  public static final class id {
    public static final int action_container = 2131230736;
    public static final int action_divider = 2131230738;
    public static final int action_image = 2131230739;
    public static final int action_text = 2131230745;
    public static final int actions = 2131230746;
    public static final int async = 2131230753;
    public static final int blocking = 2131230762;
    public static final int chronometer = 2131230770;
    public static final int forever = 2131230814;
    public static final int icon = 2131230828;
    public static final int icon_group = 2131230829;
    public static final int info = 2131230835;
    public static final int italic = 2131230837;
    public static final int line1 = 2131230901;
    public static final int line3 = 2131230902;
    public static final int normal = 2131230971;
    public static final int notification_background = 2131230972;
    public static final int notification_main_column = 2131230973;
    public static final int notification_main_column_container = 2131230974;
    public static final int right_icon = 2131231053;
    public static final int right_side = 2131231054;
    public static final int tag_transition_group = 2131231086;
    public static final int text = 2131231087;
    public static final int text2 = 2131231088;
    public static final int time = 2131231092;
    public static final int title = 2131231093;

    private id() {}
  }
  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131296260;

    private integer() {}
  }
  public static final class layout {
    public static final int notification_action = 2131361861;
    public static final int notification_action_tombstone = 2131361862;
    public static final int notification_template_custom_big = 2131361863;
    public static final int notification_template_icon_group = 2131361864;
    public static final int notification_template_part_chronometer = 2131361865;
    public static final int notification_template_part_time = 2131361866;

    private layout() {}
  }
  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131492933;

    private string() {}
  }
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131558630;
    public static final int TextAppearance_Compat_Notification_Info = 2131558631;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131558632;
    public static final int TextAppearance_Compat_Notification_Time = 2131558633;
    public static final int TextAppearance_Compat_Notification_Title = 2131558634;
    public static final int Widget_Compat_NotificationActionContainer = 2131558738;
    public static final int Widget_Compat_NotificationActionText = 2131558739;

    private style() {}
  }
  public static final class styleable {
    public static final int[] ColorStateListItem = { 16843173, 16843551, 2130903079 };
    public static final int ColorStateListItem_alpha = 2;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_android_color = 0;
    public static final int[] FontFamily = { 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903167 };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130903160, 2130903168, 2130903169 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;

    private styleable() {}
  }
}
