/*
 * Holds integer identifiers as public static final int fields of a final class, and other code
 * reads them by name, such as Dimens.abc_switch_padding. Most fields get a hex literal in their
 * declaration, which makes them compile-time constants. The rest are declared without a value and
 * get theirs in the static block at the end. The two kinds interleave, and taken together their
 * values climb in declaration order, so the static block fills the gaps between the literal ones.
 * The class has no methods and no other state, so there is no call order to respect beyond Java's
 * own class initialization.
 */
package app.resources.dimen;

/**
 * Every member is static, so callers read the fields through the class name and never need an
 * instance. The class is final, so it cannot be subclassed, and a field name resolves to exactly
 * one declaration here rather than to a same-named field hidden in a subclass.
 */
public final class Dimens {
  /**
   * Declared first, yet 0x7f070378 falls between compat_notification_large_icon_max_width
   * (0x7f070377) and design_appbar_elevation (0x7f070379). Every other field follows ascending
   * value order, so anyone finding a value by its position has to treat this field as the
   * exception. It is a constant expression, so its value is copied at compile time into each class
   * that reads it.
   */
  public static final int default_dimension = 0x7f070378;
  /**
   * A blank final, declared with no value. Java's definite-assignment rule forces the static block
   * to assign it exactly once, here 0x7f070379, or the class does not compile. It holds the
   * default 0 until that block runs, but class initialization finishes the block before any other
   * class can read the field.
   */
  public static final int design_appbar_elevation;
  /**
   * From here through abc_text_size_title_material_toolbar the values rise by exactly one per
   * field, from 0x7f0702f8 to 0x7f070345, with no gaps. Each is a constant expression, so a caller
   * writing int id = Dimens.abc_action_bar_content_inset_with_nav compiles to the literal
   * 0x7f0702f9 in its own bytecode. A change to a value here therefore reaches only the callers
   * that are recompiled.
   */
  public static final int abc_action_bar_content_inset_material = 0x7f0702f8;
  public static final int abc_action_bar_content_inset_with_nav = 0x7f0702f9;
  public static final int abc_action_bar_default_height_material = 0x7f0702fa;
  public static final int abc_action_bar_default_padding_end_material = 0x7f0702fb;
  public static final int abc_action_bar_default_padding_start_material = 0x7f0702fc;
  public static final int abc_action_bar_elevation_material = 0x7f0702fd;
  public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0702fe;
  public static final int abc_action_bar_overflow_padding_end_material = 0x7f0702ff;
  public static final int abc_action_bar_overflow_padding_start_material = 0x7f070300;
  public static final int abc_action_bar_stacked_max_height = 0x7f070301;
  public static final int abc_action_bar_stacked_tab_max_width = 0x7f070302;
  public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070303;
  public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070304;
  public static final int abc_action_button_min_height_material = 0x7f070305;
  public static final int abc_action_button_min_width_material = 0x7f070306;
  public static final int abc_action_button_min_width_overflow_material = 0x7f070307;
  public static final int abc_alert_dialog_button_bar_height = 0x7f070308;
  public static final int abc_alert_dialog_button_dimen = 0x7f070309;
  public static final int abc_button_inset_horizontal_material = 0x7f07030a;
  public static final int abc_button_inset_vertical_material = 0x7f07030b;
  public static final int abc_button_padding_horizontal_material = 0x7f07030c;
  public static final int abc_button_padding_vertical_material = 0x7f07030d;
  public static final int abc_cascading_menus_min_smallest_width = 0x7f07030e;
  public static final int abc_config_prefDialogWidth = 0x7f07030f;
  public static final int abc_control_corner_material = 0x7f070310;
  public static final int abc_control_inset_material = 0x7f070311;
  public static final int abc_control_padding_material = 0x7f070312;
  public static final int abc_dialog_corner_radius_material = 0x7f070313;
  public static final int abc_dialog_fixed_height_major = 0x7f070314;
  public static final int abc_dialog_fixed_height_minor = 0x7f070315;
  public static final int abc_dialog_fixed_width_major = 0x7f070316;
  public static final int abc_dialog_fixed_width_minor = 0x7f070317;
  public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070318;
  public static final int abc_dialog_list_padding_top_no_title = 0x7f070319;
  public static final int abc_dialog_min_width_major = 0x7f07031a;
  public static final int abc_dialog_min_width_minor = 0x7f07031b;
  public static final int abc_dialog_padding_material = 0x7f07031c;
  public static final int abc_dialog_padding_top_material = 0x7f07031d;
  public static final int abc_dialog_title_divider_material = 0x7f07031e;
  /**
   * The compiler substitutes the literal for a reference to a constant variable like this one, so
   * reading it does not trigger initialization of Dimens. Code that only touches fields with
   * literals never runs the static block at all.
   */
  public static final int abc_disabled_alpha_material_dark = 0x7f07031f;
  public static final int abc_disabled_alpha_material_light = 0x7f070320;
  public static final int abc_dropdownitem_icon_width = 0x7f070321;
  public static final int abc_dropdownitem_text_padding_left = 0x7f070322;
  public static final int abc_dropdownitem_text_padding_right = 0x7f070323;
  public static final int abc_edit_text_inset_bottom_material = 0x7f070324;
  public static final int abc_edit_text_inset_horizontal_material = 0x7f070325;
  public static final int abc_edit_text_inset_top_material = 0x7f070326;
  public static final int abc_floating_window_z = 0x7f070327;
  public static final int abc_list_item_height_large_material = 0x7f070328;
  public static final int abc_list_item_height_material = 0x7f070329;
  public static final int abc_list_item_height_small_material = 0x7f07032a;
  public static final int abc_list_item_padding_horizontal_material = 0x7f07032b;
  public static final int abc_panel_menu_list_width = 0x7f07032c;
  public static final int abc_progress_bar_height_material = 0x7f07032d;
  public static final int abc_search_view_preferred_height = 0x7f07032e;
  public static final int abc_search_view_preferred_width = 0x7f07032f;
  public static final int abc_seekbar_track_background_height_material = 0x7f070330;
  public static final int abc_seekbar_track_progress_height_material = 0x7f070331;
  public static final int abc_select_dialog_padding_start_material = 0x7f070332;
  public static final int abc_switch_padding = 0x7f070333;
  /**
   * Because these fields are constant expressions, they can serve as case labels: switch (id) {
   * case Dimens.abc_text_size_body_1_material: ... } compiles. The same switch with a field from
   * the static block, such as design_tab_text_size_2line, is rejected, because that value is not a
   * constant expression.
   */
  public static final int abc_text_size_body_1_material = 0x7f070334;
  public static final int abc_text_size_body_2_material = 0x7f070335;
  public static final int abc_text_size_button_material = 0x7f070336;
  public static final int abc_text_size_caption_material = 0x7f070337;
  public static final int abc_text_size_display_1_material = 0x7f070338;
  public static final int abc_text_size_display_2_material = 0x7f070339;
  public static final int abc_text_size_display_3_material = 0x7f07033a;
  public static final int abc_text_size_display_4_material = 0x7f07033b;
  public static final int abc_text_size_headline_material = 0x7f07033c;
  public static final int abc_text_size_large_material = 0x7f07033d;
  public static final int abc_text_size_medium_material = 0x7f07033e;
  public static final int abc_text_size_menu_header_material = 0x7f07033f;
  public static final int abc_text_size_menu_material = 0x7f070340;
  public static final int abc_text_size_small_material = 0x7f070341;
  public static final int abc_text_size_subhead_material = 0x7f070342;
  public static final int abc_text_size_subtitle_material_toolbar = 0x7f070343;
  public static final int abc_text_size_title_material = 0x7f070344;
  public static final int abc_text_size_title_material_toolbar = 0x7f070345;
  /**
   * action_bar_size (0x7f070346) ends the unbroken run, and the next field,
   * appcompat_dialog_background_inset, jumps to 0x7f070352. One id cannot be derived from another
   * by arithmetic: abc_switch_padding + 1 does equal the value of abc_text_size_body_1_material,
   * but action_bar_size + 1 matches no field in this class.
   */
  public static final int action_bar_size = 0x7f070346;
  public static final int appcompat_dialog_background_inset = 0x7f070352;
  public static final int cardview_compat_inset_shadow = 0x7f07035c;
  public static final int cardview_default_elevation = 0x7f07035d;
  public static final int cardview_default_radius = 0x7f07035e;
  /**
   * The compat_ fields run from 0x7f070371 to 0x7f070377 without a gap. The next value,
   * 0x7f070378, belongs to default_dimension at the top of the class, and 0x7f070379 comes from
   * the static block.
   */
  public static final int compat_button_inset_horizontal_material = 0x7f070371;
  public static final int compat_button_inset_vertical_material = 0x7f070372;
  public static final int compat_button_padding_horizontal_material = 0x7f070373;
  public static final int compat_button_padding_vertical_material = 0x7f070374;
  public static final int compat_control_corner_material = 0x7f070375;
  public static final int compat_notification_large_icon_max_height = 0x7f070376;
  public static final int compat_notification_large_icon_max_width = 0x7f070377;
  /**
   * Here the design_bottom_navigation values stay consecutive while their source alternates.
   * 0x7f07037a and 0x7f07037b are assigned in the static block, 0x7f07037c and 0x7f07037d are
   * literals in these declarations, and 0x7f07037e through 0x7f070383 come from the static block
   * again. To see the full sequence, a reader has to merge both lists.
   */
  public static final int design_bottom_navigation_active_item_max_width;
  public static final int design_bottom_navigation_active_item_min_width;
  public static final int design_bottom_navigation_active_text_size = 0x7f07037c;
  public static final int design_bottom_navigation_elevation = 0x7f07037d;
  public static final int design_bottom_navigation_height;
  public static final int design_bottom_navigation_icon_size;
  public static final int design_bottom_navigation_item_max_width;
  public static final int design_bottom_navigation_item_min_width;
  public static final int design_bottom_navigation_margin;
  public static final int design_bottom_navigation_shadow_height;
  public static final int design_bottom_navigation_text_size = 0x7f070384;
  public static final int design_bottom_sheet_elevation = 0x7f070385;
  public static final int design_bottom_sheet_modal_elevation = 0x7f070386;
  public static final int design_bottom_sheet_peek_height_min;
  public static final int design_fab_border_width = 0x7f070388;
  public static final int design_fab_elevation = 0x7f070389;
  public static final int design_fab_image_size = 0x7f07038a;
  /**
   * Unlike a literal field, a read of this field compiles to a runtime field access on Dimens. The
   * first such read triggers class initialization and runs the whole static block. A later change
   * to 0x7f07038b in that block reaches callers without recompiling them.
   */
  public static final int design_fab_size_mini;
  public static final int design_fab_size_normal;
  public static final int design_fab_translation_z_hovered_focused = 0x7f07038d;
  public static final int design_fab_translation_z_pressed = 0x7f07038e;
  public static final int design_navigation_elevation = 0x7f07038f;
  public static final int design_navigation_icon_padding = 0x7f070390;
  public static final int design_navigation_icon_size;
  public static final int design_navigation_item_horizontal_padding = 0x7f070392;
  public static final int design_navigation_item_icon_padding = 0x7f070393;
  public static final int design_navigation_max_width = 0x7f070394;
  public static final int design_navigation_padding_bottom = 0x7f070395;
  public static final int design_navigation_separator_vertical_padding;
  public static final int design_snackbar_action_inline_max_width = 0x7f070397;
  public static final int design_snackbar_action_text_color_alpha = 0x7f070398;
  public static final int design_snackbar_background_corner_radius = 0x7f070399;
  public static final int design_snackbar_elevation = 0x7f07039a;
  public static final int design_snackbar_extra_spacing_horizontal = 0x7f07039b;
  public static final int design_snackbar_max_width = 0x7f07039c;
  public static final int design_snackbar_min_width = 0x7f07039d;
  public static final int design_snackbar_padding_horizontal = 0x7f07039e;
  public static final int design_snackbar_padding_vertical;
  public static final int design_snackbar_padding_vertical_2lines;
  public static final int design_snackbar_text_size = 0x7f0703a1;
  public static final int design_tab_max_width = 0x7f0703a2;
  public static final int design_tab_scrollable_min_width;
  public static final int design_tab_text_size = 0x7f0703a4;
  public static final int design_tab_text_size_2line;
  public static final int design_textinput_caption_translate_y;
  public static final int disabled_alpha_material_dark = 0x7f0703b2;
  public static final int disabled_alpha_material_light = 0x7f0703b3;
  /**
   * The values jump here from 0x7f0703b3 to 0x7f0703bb. Before that, the ascending order passes
   * from design_textinput_caption_translate_y (0x7f0703a6, set in the static block) straight to
   * disabled_alpha_material_dark (0x7f0703b2).
   */
  public static final int fastscroll_default_thickness = 0x7f0703bb;
  public static final int fastscroll_margin = 0x7f0703bc;
  public static final int fastscroll_minimum_range = 0x7f0703bd;
  public static final int highlight_alpha_material_colored = 0x7f0703c9;
  public static final int highlight_alpha_material_dark = 0x7f0703ca;
  public static final int highlight_alpha_material_light = 0x7f0703cb;
  public static final int hint_alpha_material_dark = 0x7f0703cc;
  public static final int hint_alpha_material_light = 0x7f0703cd;
  public static final int hint_pressed_alpha_material_dark = 0x7f0703ce;
  public static final int hint_pressed_alpha_material_light = 0x7f0703cf;
  public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0703d5;
  public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0703d6;
  public static final int item_touch_helper_swipe_escape_velocity = 0x7f0703d7;
  public static final int material_emphasis_disabled = 0x7f0703da;
  public static final int material_emphasis_high_type = 0x7f0703db;
  public static final int material_emphasis_medium = 0x7f0703dc;
  public static final int material_text_view_test_line_height = 0x7f0703dd;
  public static final int material_text_view_test_line_height_override = 0x7f0703de;
  public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f0703df;
  public static final int mtrl_alert_dialog_background_inset_end = 0x7f0703e0;
  public static final int mtrl_alert_dialog_background_inset_start = 0x7f0703e1;
  public static final int mtrl_alert_dialog_background_inset_top = 0x7f0703e2;
  public static final int mtrl_alert_dialog_picker_background_inset = 0x7f0703e3;
  /**
   * Four blank finals in a row, then the literal mtrl_badge_text_size (0x7f0703e8), then another
   * blank final. A switch over these ids can use case Dimens.mtrl_badge_text_size but not case
   * Dimens.mtrl_badge_radius, even though both are declared static final int.
   */
  public static final int mtrl_badge_horizontal_edge_offset;
  public static final int mtrl_badge_long_text_horizontal_padding;
  public static final int mtrl_badge_radius;
  public static final int mtrl_badge_text_horizontal_edge_offset;
  public static final int mtrl_badge_text_size = 0x7f0703e8;
  public static final int mtrl_badge_with_text_radius;
  public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f0703ea;
  public static final int mtrl_bottomappbar_fab_bottom_margin;
  public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f0703ec;
  public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f0703ed;
  public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f0703ee;
  public static final int mtrl_bottomappbar_height = 0x7f0703ef;
  public static final int mtrl_btn_corner_radius = 0x7f0703f0;
  public static final int mtrl_btn_dialog_btn_min_width = 0x7f0703f1;
  public static final int mtrl_btn_disabled_elevation = 0x7f0703f2;
  public static final int mtrl_btn_disabled_z = 0x7f0703f3;
  public static final int mtrl_btn_elevation = 0x7f0703f4;
  public static final int mtrl_btn_focused_z = 0x7f0703f5;
  public static final int mtrl_btn_hovered_z = 0x7f0703f6;
  public static final int mtrl_btn_icon_btn_padding_left = 0x7f0703f7;
  public static final int mtrl_btn_icon_padding = 0x7f0703f8;
  public static final int mtrl_btn_inset = 0x7f0703f9;
  public static final int mtrl_btn_letter_spacing = 0x7f0703fa;
  public static final int mtrl_btn_padding_bottom = 0x7f0703fb;
  public static final int mtrl_btn_padding_left = 0x7f0703fc;
  public static final int mtrl_btn_padding_right = 0x7f0703fd;
  public static final int mtrl_btn_padding_top = 0x7f0703fe;
  public static final int mtrl_btn_pressed_z = 0x7f0703ff;
  public static final int mtrl_btn_stroke_size = 0x7f070400;
  public static final int mtrl_btn_text_btn_icon_padding = 0x7f070401;
  public static final int mtrl_btn_text_btn_padding_left = 0x7f070402;
  public static final int mtrl_btn_text_btn_padding_right = 0x7f070403;
  public static final int mtrl_btn_text_size = 0x7f070404;
  public static final int mtrl_btn_z = 0x7f070405;
  public static final int mtrl_calendar_action_height = 0x7f070406;
  public static final int mtrl_calendar_action_padding = 0x7f070407;
  /**
   * The mtrl_calendar ids are shared between these declarations and the static block. For example,
   * mtrl_calendar_day_corner (0x7f07040a) is a literal here, yet it sits between
   * mtrl_calendar_content_padding (0x7f070409) and mtrl_calendar_day_height (0x7f07040b), both
   * assigned in the block.
   */
  public static final int mtrl_calendar_bottom_padding;
  public static final int mtrl_calendar_content_padding;
  public static final int mtrl_calendar_day_corner = 0x7f07040a;
  public static final int mtrl_calendar_day_height;
  public static final int mtrl_calendar_day_horizontal_padding = 0x7f07040c;
  public static final int mtrl_calendar_day_today_stroke = 0x7f07040d;
  public static final int mtrl_calendar_day_vertical_padding = 0x7f07040e;
  public static final int mtrl_calendar_day_width;
  public static final int mtrl_calendar_days_of_week_height;
  public static final int mtrl_calendar_dialog_background_inset;
  public static final int mtrl_calendar_header_content_padding = 0x7f070412;
  public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f070413;
  public static final int mtrl_calendar_header_divider_thickness = 0x7f070414;
  public static final int mtrl_calendar_header_height = 0x7f070415;
  public static final int mtrl_calendar_header_height_fullscreen = 0x7f070416;
  public static final int mtrl_calendar_header_selection_line_height = 0x7f070417;
  public static final int mtrl_calendar_header_text_padding = 0x7f070418;
  public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f070419;
  public static final int mtrl_calendar_header_toggle_margin_top = 0x7f07041a;
  public static final int mtrl_calendar_landscape_header_width = 0x7f07041b;
  public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f07041c;
  public static final int mtrl_calendar_month_horizontal_padding;
  public static final int mtrl_calendar_month_vertical_padding;
  public static final int mtrl_calendar_navigation_bottom_padding;
  public static final int mtrl_calendar_navigation_height;
  public static final int mtrl_calendar_navigation_top_padding;
  public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f070422;
  public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f070423;
  public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f070424;
  public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f070425;
  public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f070426;
  public static final int mtrl_calendar_text_input_padding_top = 0x7f070427;
  public static final int mtrl_calendar_title_baseline_to_top = 0x7f070428;
  public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f070429;
  public static final int mtrl_calendar_year_corner = 0x7f07042a;
  public static final int mtrl_calendar_year_height = 0x7f07042b;
  public static final int mtrl_calendar_year_horizontal_padding = 0x7f07042c;
  public static final int mtrl_calendar_year_vertical_padding = 0x7f07042d;
  public static final int mtrl_calendar_year_width = 0x7f07042e;
  public static final int mtrl_card_checked_icon_margin;
  public static final int mtrl_card_checked_icon_size;
  public static final int mtrl_card_corner_radius = 0x7f070431;
  public static final int mtrl_card_dragged_z = 0x7f070432;
  public static final int mtrl_card_elevation = 0x7f070433;
  public static final int mtrl_card_spacing = 0x7f070434;
  public static final int mtrl_chip_pressed_translation_z = 0x7f070435;
  public static final int mtrl_chip_text_size = 0x7f070436;
  public static final int mtrl_exposed_dropdown_menu_popup_elevation;
  public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f070438;
  public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding;
  public static final int mtrl_extended_fab_bottom_padding = 0x7f07043a;
  public static final int mtrl_extended_fab_corner_radius = 0x7f07043b;
  public static final int mtrl_extended_fab_disabled_elevation = 0x7f07043c;
  public static final int mtrl_extended_fab_disabled_translation_z = 0x7f07043d;
  public static final int mtrl_extended_fab_elevation = 0x7f07043e;
  public static final int mtrl_extended_fab_end_padding = 0x7f07043f;
  public static final int mtrl_extended_fab_end_padding_icon = 0x7f070440;
  public static final int mtrl_extended_fab_icon_size = 0x7f070441;
  public static final int mtrl_extended_fab_icon_text_spacing = 0x7f070442;
  public static final int mtrl_extended_fab_min_height = 0x7f070443;
  public static final int mtrl_extended_fab_min_width = 0x7f070444;
  public static final int mtrl_extended_fab_start_padding = 0x7f070445;
  public static final int mtrl_extended_fab_start_padding_icon = 0x7f070446;
  public static final int mtrl_extended_fab_top_padding = 0x7f070447;
  public static final int mtrl_extended_fab_translation_z_base = 0x7f070448;
  public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f070449;
  public static final int mtrl_extended_fab_translation_z_pressed = 0x7f07044a;
  public static final int mtrl_fab_elevation = 0x7f07044b;
  public static final int mtrl_fab_min_touch_target = 0x7f07044c;
  public static final int mtrl_fab_translation_z_hovered_focused = 0x7f07044d;
  public static final int mtrl_fab_translation_z_pressed = 0x7f07044e;
  /**
   * These ripple alpha fields are ordinary literals from 0x7f07044f to 0x7f070457, so each one is
   * inlined into its callers and usable as a case label.
   */
  public static final int mtrl_high_ripple_default_alpha = 0x7f07044f;
  public static final int mtrl_high_ripple_focused_alpha = 0x7f070450;
  public static final int mtrl_high_ripple_hovered_alpha = 0x7f070451;
  public static final int mtrl_high_ripple_pressed_alpha = 0x7f070452;
  public static final int mtrl_large_touch_target = 0x7f070453;
  public static final int mtrl_low_ripple_default_alpha = 0x7f070454;
  public static final int mtrl_low_ripple_focused_alpha = 0x7f070455;
  public static final int mtrl_low_ripple_hovered_alpha = 0x7f070456;
  public static final int mtrl_low_ripple_pressed_alpha = 0x7f070457;
  public static final int mtrl_min_touch_target_size = 0x7f070458;
  public static final int mtrl_navigation_elevation = 0x7f070459;
  public static final int mtrl_navigation_item_horizontal_padding = 0x7f07045a;
  public static final int mtrl_navigation_item_icon_padding = 0x7f07045b;
  public static final int mtrl_navigation_item_icon_size = 0x7f07045c;
  public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f07045d;
  public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f07045e;
  public static final int mtrl_shape_corner_size_large_component = 0x7f07045f;
  public static final int mtrl_shape_corner_size_medium_component = 0x7f070460;
  /**
   * The only blank final among the three corner-size fields. Of the three, only the large and
   * medium ones are inlined into callers and usable as case labels.
   */
  public static final int mtrl_shape_corner_size_small_component;
  public static final int mtrl_snackbar_action_text_color_alpha = 0x7f070462;
  public static final int mtrl_snackbar_background_corner_radius;
  public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f070464;
  public static final int mtrl_snackbar_margin = 0x7f070465;
  public static final int mtrl_switch_thumb_elevation = 0x7f070466;
  public static final int mtrl_textinput_box_corner_radius_medium = 0x7f070467;
  public static final int mtrl_textinput_box_corner_radius_small = 0x7f070468;
  /**
   * These three blank finals take 0x7f070469 to 0x7f07046b. Those are exactly the values between
   * mtrl_textinput_box_corner_radius_small (0x7f070468) and mtrl_textinput_end_icon_margin_start
   * (0x7f07046c).
   */
  public static final int mtrl_textinput_box_label_cutout_padding;
  public static final int mtrl_textinput_box_stroke_width_default;
  public static final int mtrl_textinput_box_stroke_width_focused;
  public static final int mtrl_textinput_end_icon_margin_start = 0x7f07046c;
  public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f07046d;
  public static final int mtrl_textinput_start_icon_margin_end = 0x7f07046e;
  public static final int mtrl_toolbar_default_height = 0x7f07046f;
  /**
   * Every field from here to the end of the declarations is a literal constant, since the static
   * block assigns nothing above 0x7f07046b. The values jump from 0x7f07046f to 0x7f070475 and then
   * run without a break up to notification_top_pad_large_text at 0x7f070483.
   */
  public static final int notification_action_icon_size = 0x7f070475;
  public static final int notification_action_text_size = 0x7f070476;
  public static final int notification_big_circle_margin = 0x7f070477;
  public static final int notification_content_margin_start = 0x7f070478;
  public static final int notification_large_icon_height = 0x7f070479;
  public static final int notification_large_icon_width = 0x7f07047a;
  public static final int notification_main_column_padding_top = 0x7f07047b;
  public static final int notification_media_narrow_margin = 0x7f07047c;
  public static final int notification_right_icon_size = 0x7f07047d;
  public static final int notification_right_side_padding_top = 0x7f07047e;
  public static final int notification_small_icon_background_padding = 0x7f07047f;
  public static final int notification_small_icon_size_as_large = 0x7f070480;
  public static final int notification_subtext_size = 0x7f070481;
  public static final int notification_top_pad = 0x7f070482;
  public static final int notification_top_pad_large_text = 0x7f070483;
  /**
   * The name is used as it stands. Its value, 0x7f0704b8, continues the ascending order after the
   * jump from 0x7f070483.
   */
  public static final int test_mtrl_calendar_day_cornerSize = 0x7f0704b8;
  public static final int tooltip_corner_radius = 0x7f0704cf;
  public static final int tooltip_horizontal_padding = 0x7f0704d0;
  public static final int tooltip_margin = 0x7f0704d1;
  public static final int tooltip_precise_anchor_extra_offset = 0x7f0704d2;
  public static final int tooltip_precise_anchor_threshold = 0x7f0704d3;
  public static final int tooltip_vertical_padding = 0x7f0704d4;
  public static final int tooltip_y_offset_non_touch = 0x7f0704d5;
  /**
   * This is the largest value in the class, 0x7f0704d6. Its top byte is 0x7f, as it is for every
   * value here, so the sign bit is clear and each value is positive as a Java int. Plain signed
   * comparisons therefore order these ids the same way as their hex forms.
   */
  public static final int tooltip_y_offset_touch = 0x7f0704d6;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // The block only stores hex literals, so it cannot throw, and initializing Dimens cannot fail.
    // The assignments do not depend on one another, so their order is free. Here they follow
    // ascending value, matching the declarations.
    design_appbar_elevation = 0x7f070379;
    design_bottom_navigation_active_item_max_width = 0x7f07037a;
    design_bottom_navigation_active_item_min_width = 0x7f07037b;
    design_bottom_navigation_height = 0x7f07037e;
    design_bottom_navigation_icon_size = 0x7f07037f;
    design_bottom_navigation_item_max_width = 0x7f070380;
    design_bottom_navigation_item_min_width = 0x7f070381;
    design_bottom_navigation_margin = 0x7f070382;
    design_bottom_navigation_shadow_height = 0x7f070383;
    design_bottom_sheet_peek_height_min = 0x7f070387;
    design_fab_size_mini = 0x7f07038b;
    design_fab_size_normal = 0x7f07038c;
    design_navigation_icon_size = 0x7f070391;
    design_navigation_separator_vertical_padding = 0x7f070396;
    design_snackbar_padding_vertical = 0x7f07039f;
    design_snackbar_padding_vertical_2lines = 0x7f0703a0;
    design_tab_scrollable_min_width = 0x7f0703a3;
    design_tab_text_size_2line = 0x7f0703a5;
    design_textinput_caption_translate_y = 0x7f0703a6;
    // The mtrl_ assignments resume at 0x7f0703e4, right after
    // mtrl_alert_dialog_picker_background_inset (0x7f0703e3) among the declarations. They keep the
    // same ascending order as the design_ assignments above.
    mtrl_badge_horizontal_edge_offset = 0x7f0703e4;
    mtrl_badge_long_text_horizontal_padding = 0x7f0703e5;
    mtrl_badge_radius = 0x7f0703e6;
    mtrl_badge_text_horizontal_edge_offset = 0x7f0703e7;
    mtrl_badge_with_text_radius = 0x7f0703e9;
    mtrl_bottomappbar_fab_bottom_margin = 0x7f0703eb;
    mtrl_calendar_bottom_padding = 0x7f070408;
    mtrl_calendar_content_padding = 0x7f070409;
    mtrl_calendar_day_height = 0x7f07040b;
    mtrl_calendar_day_width = 0x7f07040f;
    mtrl_calendar_days_of_week_height = 0x7f070410;
    mtrl_calendar_dialog_background_inset = 0x7f070411;
    mtrl_calendar_month_horizontal_padding = 0x7f07041d;
    mtrl_calendar_month_vertical_padding = 0x7f07041e;
    mtrl_calendar_navigation_bottom_padding = 0x7f07041f;
    mtrl_calendar_navigation_height = 0x7f070420;
    mtrl_calendar_navigation_top_padding = 0x7f070421;
    mtrl_card_checked_icon_margin = 0x7f07042f;
    mtrl_card_checked_icon_size = 0x7f070430;
    mtrl_exposed_dropdown_menu_popup_elevation = 0x7f070437;
    mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f070439;
    mtrl_shape_corner_size_small_component = 0x7f070461;
    mtrl_snackbar_background_corner_radius = 0x7f070463;
    mtrl_textinput_box_label_cutout_padding = 0x7f070469;
    mtrl_textinput_box_stroke_width_default = 0x7f07046a;
    // The last blank final to be assigned. If any blank final declared above had no assignment in
    // this block, or had two, the class would not compile. So each new blank field needs exactly
    // one assignment here.
    mtrl_textinput_box_stroke_width_focused = 0x7f07046b;
  }
}
